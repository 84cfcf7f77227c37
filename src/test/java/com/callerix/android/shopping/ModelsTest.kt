/*
 * Checks model classes under Robolectric: a ScanNGo payment read from Gson JSON, carried through a
 * Bundle and a Parcel and compared by equality, and the kotlinx MetaData defaults and round trip.
 * No server is used, so only Koin is stopped after each test.
 */
package com.callerix.android.shopping

import android.content.Intent
import android.os.Parcel
import app.spay.MetaData
import com.callerix.android.shopping.models.v2.scanngo.getScanNGoPayment
import com.callerix.android.shopping.models.v2.scanngo.toBundle
import com.callerix.android.shopping.models.v2.scanngo.toScanNGoPayment
import com.google.gson.JsonParser
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ModelsTest {
    @After fun stop() {
        // Clears the global Koin context so the next test's Application can start it again.
        stopKoin()
    }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test fun paymentTravelsThroughBundleAndParcel() {
        val payment = json("""{"orderId":"o-1","formUrl":"https://pay/1","paReq":"pa","termUrl":"t","is3DSVer2":false,
            "packedCReq":"c","threeDSServerTransId":"s","threeDSMethodURL":"m","threeDSMethodURLServer":"ms",
            "externalParams":{"sbolBankInvoiceId":"inv-9"}}""").toScanNGoPayment()!!
        assertEquals(false, payment.is3DSVer2)
        // The invoice id comes from the nested externalParams object.
        assertEquals("inv-9", payment.sberPayInvoiceId)

        val parcel = Parcel.obtain()
        Intent().putExtras(payment.toBundle()).writeToParcel(parcel, 0)
        // Rewinds the parcel so reading starts from the first written byte.
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel).extras!!
        // The bundle needs this class loader to unmarshal the payment's own class.
        received.classLoader = payment.javaClass.classLoader
        assertEquals(payment, received.getScanNGoPayment())
    }

    @Test fun paymentFieldsAbsentOrBlank() {
        val payment = json("""{"orderId":"o-2","formUrl":"f","paReq":"  ","externalParams":"x"}""")
            .toScanNGoPayment()!!
        // An absent flag gives null, an externalParams that is not an object gives no invoice id,
        // and a missing termUrl becomes an empty string.
        assertNull(payment.is3DSVer2)
        assertNull(payment.sberPayInvoiceId)
        assertEquals("", payment.termUrl)
        val parcel = Parcel.obtain()
        payment.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(payment, com.callerix.android.shopping.models.v2.scanngo.ScanNGoPayment.createFromParcel(parcel))

        // A blank orderId or a null formUrl makes parsing give null instead of a payment.
        assertNull(json("""{"orderId":" ","formUrl":"f"}""").toScanNGoPayment())
        assertNull(json("""{"orderId":"o","formUrl":null}""").toScanNGoPayment())
    }

    @Test fun metaDataDefaultsRoundTripAndSerialName() {
        val decoded = Json.decodeFromString(MetaData.serializer(), "{}")
        assertEquals("", decoded.apiKey)
        // A missing timeStamp gets a default made when the object is built; the sleep below makes
        // a later default differ by at least a millisecond.
        assertTrue(decoded.timeStamp.isNotBlank())
        val meta = MetaData(apiKey = "k", deviceModel = "Pixel", timeStamp = "2026-12-18T10:00:00.000+0000")
        assertEquals(meta, Json.decodeFromString(MetaData.serializer(), Json.encodeToString(MetaData.serializer(), meta)))
        assertEquals("ru.sber.platform.clickstream.clickstreamlite.internal.models.MetaData",
            MetaData.serializer().descriptor.serialName)
        Thread.sleep(2)
        assertNotEquals(MetaData().timeStamp, decoded.timeStamp)
    }
}
