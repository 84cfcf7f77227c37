/*
 * Holds the fields of a Scan&Go payment response and makes them Parcelable by hand, so the object
 * can travel inside a Bundle. writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order. Adding, removing or reordering a property means changing both methods together.
 */
package com.callerix.android.shopping.models.v2.scanngo

import android.os.Parcel
import android.os.Parcelable

data class ScanNGoPayment(
    val orderId: String,
    val formUrl: String,
    val paReq: String,
    val termUrl: String,
    val is3DSVer2: Boolean?,
    val packedCReq: String,
    val threeDSServerTransId: String,
    val threeDSMethodURL: String,
    val threeDSMethodURLServer: String,
    val sberPayInvoiceId: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(formUrl)
        parcel.writeString(paReq)
        parcel.writeString(termUrl)
        // Nullable flag: 0 when absent, otherwise 1 followed by the value
        parcel.writeInt(is3DSVer2?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        parcel.writeString(packedCReq)
        parcel.writeString(threeDSServerTransId)
        parcel.writeString(threeDSMethodURL)
        parcel.writeString(threeDSMethodURLServer)
        parcel.writeString(sberPayInvoiceId)
    }

    /**
     * Named CREATOR because Android finds a Parcelable's creator through a static field of that
     * name.
     */
    companion object CREATOR : Parcelable.Creator<ScanNGoPayment> {
        override fun createFromParcel(parcel: Parcel): ScanNGoPayment {
            return ScanNGoPayment(
                orderId = parcel.readString()!!,
                formUrl = parcel.readString()!!,
                paReq = parcel.readString()!!,
                termUrl = parcel.readString()!!,
                is3DSVer2 = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                packedCReq = parcel.readString()!!,
                threeDSServerTransId = parcel.readString()!!,
                threeDSMethodURL = parcel.readString()!!,
                threeDSMethodURLServer = parcel.readString()!!,
                sberPayInvoiceId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ScanNGoPayment?> {
            return arrayOfNulls(size)
        }
    }

}
