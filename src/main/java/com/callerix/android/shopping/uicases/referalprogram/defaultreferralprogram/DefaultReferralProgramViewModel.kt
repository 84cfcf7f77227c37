/*
 * Fetches referral data through the injected APIClient and publishes it to observers. doRefresh
 * raises loading, requests the referral path, lowers loading when the call ends either way, and
 * emits the result on rxData.
 */
package com.callerix.android.shopping.uicases.referalprogram.defaultreferralprogram

import androidx.lifecycle.ViewModel
import com.callerix.android.shopping.uicases.referalprogram.APIReferralCodeData
import com.ralrotro.violetnetwork.APIClient
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.net.URLEncoder
import org.koin.core.KoinComponent
import org.koin.core.get

class DefaultReferralProgramViewModel : ViewModel(), KoinComponent {
    private val api: APIClient = get()

    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Keeps no last value, so a subscriber that joins after the response arrives misses it.
     */
    val rxData: PublishSubject<APIReferralCodeData> = PublishSubject.create()

    /** Loads the data of the given code, or of a new code when none is given. */
    fun doRefresh(code: String? = null) {
        loading.onNext(true)
        // With code "a b" the path becomes referral?code=a+b. An error goes to the empty handler,
        // so rxData emits nothing for it.
        api.get("referral" + (code?.let { "?code=" + URLEncoder.encode(it, "UTF-8") } ?: ""), APIReferralCodeData::class.java)
            .doFinally { loading.onNext(false) }
            .subscribe({ rxData.onNext(it) }, {})
    }
}
