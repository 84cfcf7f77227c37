/*
 * Loads the chips screen's data (info, balance and paged products) and publishes each through Rx
 * subjects that the screen subscribes to. Paging follows page and pages, which hold the last page
 * number and page count the server returned. Only one product request runs at a time, and a forced
 * reload cancels the running one. The balance also goes into chipsManager, where a later spend
 * replaces it.
 */
package com.callerix.android.shopping.uicases.fishki

import androidx.lifecycle.ViewModel
import com.ralrotro.violetnetwork.APIClient
import com.ralrotro.violetnetwork.interractors.isInProgress
import com.ralrotro.violetui.ui.ScrollDirection
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.get

class FishkiViewModel : ViewModel(), KoinComponent {
    private val api: APIClient = get()

    /**
     * Because this is a BehaviorSubject, a late subscriber gets the current loading state at once.
     */
    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * PublishSubjects drop events sent while nobody is subscribed, so the screen must subscribe
     * before the requests it starts can complete.
     */
    val firstPage: PublishSubject<List<APIFishkiProduct>> = PublishSubject.create()
    val nextPage: PublishSubject<List<APIFishkiProduct>> = PublishSubject.create()
    val chipsInfo: PublishSubject<APIChipsInfo> = PublishSubject.create()
    val summary: PublishSubject<APIChipsSummary> = PublishSubject.create()
    val chipsManager = ChipsManager()

    /** The page request that runs now, or ran last. */
    var request: Disposable? = null
    private var info: APIChipsInfo? = null
    private var page = 0
    /**
     * With page 0 and pages 1, onRequestNext asks for page 1 even if nothing has loaded yet.
     */
    private var pages = 1

    fun getChipsInformation(): APIChipsInfo? = info

    fun requestInfo() {
        api.get("chips/info", APIChipsInfo::class.java).subscribe({
            info = it
            chipsInfo.onNext(it)
        }, {})
    }

    fun requestBalance() {
        api.get("chips/balance", APIChipsSummary::class.java).subscribe({
            chipsManager.balance = it
            summary.onNext(it)
        }, {})
    }

    /** Loads a page of products: page 1 replaces the list, later pages add to it. */
    fun doRequest(page: Int, forceReload: Boolean) {
        if (request.isInProgress) {
            // A scroll while a page loads is ignored; doRefresh forces a new first-page request
            // instead.
            if (!forceReload) return
            request?.dispose()
        }
        loading.onNext(true)
        // doFinally clears loading on success, on error and on dispose. The disposal above
        // therefore resets loading before the line before this one sets it true again.
        request = api.get("chips/products?page=$page", APIFishkiPage::class.java)
            .doFinally { loading.onNext(false) }
            .subscribe({
                // The page numbers come from the response, not from the argument: after page 2 of
                // 5 has loaded, the next downward scroll asks for page 3.
                this.page = it.page
                pages = it.pages
                if (it.page == 1) firstPage.onNext(it.items) else nextPage.onNext(it.items)
            }, {})
    }

    fun doRefresh() {
        requestInfo()
        requestBalance()
        // The info and balance requests are not held in request, so they are never cancelled, and
        // repeated refreshes can run them side by side.
        doRequest(1, forceReload = true)
    }

    /** A downward scroll asks for the page after the loaded ones, none past the last. */
    fun onRequestNext(direction: ScrollDirection, itemCount: Int) {
        if (direction == ScrollDirection.DOWN && itemCount > 0 && page < pages) doRequest(page + 1, false)
    }

    override fun onCleared() {
        request?.dispose()
    }
}
