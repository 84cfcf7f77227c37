/*
 * Wraps two chips calls on the shared APIClient. requestWriteoff fetches an offer for a sku, and
 * spendChips posts the spend and keeps the returned summary in balance. Results and error messages
 * go to whichever callbacks were set before the response arrives; if a callback is unset, that
 * outcome is dropped. An error with no message reports an empty string.
 */
package com.callerix.android.shopping.uicases.fishki

import android.content.Context
import com.ralrotro.violetnetwork.APIClient
import java.net.URLEncoder
import org.koin.core.KoinComponent
import org.koin.core.get

/** Fetches a product's write-off offer and spends chips on it, reporting through the callbacks set. */
class ChipsManager : KoinComponent {
    private val api: APIClient = get()

    /** The last chips summary loaded. */
    var balance: APIChipsSummary? = null
    private var requestedWriteoff: ((APIWriteoffOffer) -> Unit)? = null
    private var chipsSpent: ((String) -> Unit)? = null
    private var errorMessage: ((String) -> Unit)? = null

    fun setRequestedWriteoff(callback: (APIWriteoffOffer) -> Unit) {
        requestedWriteoff = callback
    }

    fun setChipsSpent(callback: (String) -> Unit) {
        chipsSpent = callback
    }

    fun setErrorMessage(callback: (String) -> Unit) {
        errorMessage = callback
    }

    fun requestWriteoff(sku: String) {
        // The sku is URL-encoded so that spaces or ampersands stay inside the query value.
        api.get("chips/writeoff?sku=" + URLEncoder.encode(sku, "UTF-8"), APIWriteoffOffer::class.java)
            .subscribe({ requestedWriteoff?.invoke(it) }, { errorMessage?.invoke(it.message.orEmpty()) })
    }

    fun spendChips(sku: String, context: Context?) {
        api.post("chips/spend", mapOf("sku" to sku), APIChipsSpent::class.java).subscribe({
            // On success balance is overwritten with the response's summary, which becomes null if
            // the response has none.
            balance = it.summary
            chipsSpent?.invoke(it.message.orEmpty())
        }, { errorMessage?.invoke(it.message.orEmpty()) })
    }
}
