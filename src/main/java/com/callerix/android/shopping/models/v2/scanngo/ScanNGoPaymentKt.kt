/*
 * Turns a JSON payment response into a ScanNGoPayment, and stores or fetches that object in a
 * Bundle under one fixed key. Missing JSON strings become empty, and a result is produced only
 * when orderId and formUrl are present.
 */
@file:JvmName("ScanNGoPaymentKt")

package com.callerix.android.shopping.models.v2.scanngo

import android.os.Bundle
import com.ralrotro.violetnetwork.extensions.getAsObjectSafe
import com.ralrotro.violetnetwork.extensions.getAsBoolSafe
import com.ralrotro.violetnetwork.extensions.getAsStringSafe
import com.google.gson.JsonObject

private const val KEY = "extr.sng.payment"

fun JsonObject.toScanNGoPayment(): ScanNGoPayment? {
    val orderId = getAsStringSafe("orderId") ?: ""
    val formUrl = getAsStringSafe("formUrl") ?: ""
    val paReq = getAsStringSafe("paReq") ?: ""
    val termUrl = getAsStringSafe("termUrl") ?: ""
    val is3DSVer2 = getAsBoolSafe("is3DSVer2")
    val packedCReq = getAsStringSafe("packedCReq") ?: ""

    val threeDSServerTransId = getAsStringSafe("threeDSServerTransId") ?: ""
    val threeDSMethodURL = getAsStringSafe("threeDSMethodURL") ?: ""
    val threeDSMethodURLServer = getAsStringSafe("threeDSMethodURLServer") ?: ""

    // sberPayInvoiceId comes from sbolBankInvoiceId in the nested externalParams object, and stays
    // null if either one is absent.
    val externalParams = getAsObjectSafe("externalParams")
    val sbolBankInvoiceId = externalParams?.getAsStringSafe("sbolBankInvoiceId")

    // Only orderId and formUrl decide creation: an orderId of "" or "  " returns null, while a
    // blank paReq or termUrl still passes.
    return if (orderId.isNotBlank() && formUrl.isNotBlank()) ScanNGoPayment(
        orderId = orderId, formUrl = formUrl, paReq = paReq, termUrl = termUrl,
        packedCReq = packedCReq, is3DSVer2 = is3DSVer2,
        threeDSServerTransId = threeDSServerTransId,
        threeDSMethodURL = threeDSMethodURL,
        threeDSMethodURLServer = threeDSMethodURLServer,
        sberPayInvoiceId = sbolBankInvoiceId
    ) else null
}

/**
 * Returns the same Bundle, which lets toBundle create and fill one in a single expression.
 */
fun Bundle.putScanNGoPayment(item: ScanNGoPayment): Bundle {
    putParcelable(KEY, item)
    return this
}

/**
 * Yields null when nothing was stored under the key.
 */
fun Bundle.getScanNGoPayment(): ScanNGoPayment? {
    return getParcelable(KEY)
}

fun ScanNGoPayment.toBundle(): Bundle {
    return Bundle().putScanNGoPayment(this)
}
