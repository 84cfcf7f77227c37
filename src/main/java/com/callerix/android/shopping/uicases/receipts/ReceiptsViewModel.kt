/*
 * Pages through receipts with a server cursor. Each response's next position is kept and sent as
 * from in the following request, and a null next ends paging. Results go to firstPage or nextPage
 * depending on whether the request had a from, and loading tracks the single running request.
 */
package com.callerix.android.shopping.uicases.receipts

import androidx.lifecycle.ViewModel
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory
import com.ralrotro.violetnetwork.APIClient
import com.ralrotro.violetnetwork.interractors.isInProgress
import com.ralrotro.violetui.ui.ScrollDirection
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.KoinComponent
import org.koin.core.get

/** A page of receipts and where the next one starts, null after the last. */
data class APIReceiptsPage(val items: List<ScanNGoReceiptsHistory> = emptyList(), val next: Int? = null)

class ReceiptsViewModel : ViewModel(), KoinComponent {
    private val api: APIClient = get()

    val loading: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    val firstPage: PublishSubject<List<ScanNGoReceiptsHistory>> = PublishSubject.create()
    val nextPage: PublishSubject<List<ScanNGoReceiptsHistory>> = PublishSubject.create()
    var request: Disposable? = null
    /**
     * Null both before the first load and after the last page, so onRequestNext does nothing in
     * either case.
     */
    private var next: Int? = null

    /** Loads the receipts from the given position: from null replaces the list, later pages add to it. */
    fun doRequest(from: Int?, forceReload: Boolean) {
        if (request.isInProgress) {
            if (!forceReload) return
            request?.dispose()
        }
        loading.onNext(true)
        // from 40 requests receipts?from=40; a null from requests plain receipts, which is the
        // first page.
        request = api.get("receipts" + (from?.let { "?from=$it" } ?: ""), APIReceiptsPage::class.java)
            .doFinally { loading.onNext(false) }
            .subscribe({
                next = it.next
                // The branch is chosen by the argument rather than the response, so a refresh
                // always replaces the list.
                if (from == null) firstPage.onNext(it.items) else nextPage.onNext(it.items)
            }, {})
    }

    fun doRefresh() = doRequest(null, true)

    fun onRequestNext(direction: ScrollDirection, itemCount: Int) {
        val from = next ?: return
        // The request is not forced, so a scroll during a load is dropped, while a refresh
        // overrides the running load.
        if (direction == ScrollDirection.DOWN && itemCount > 0) doRequest(from, false)
    }

    override fun onCleared() {
        request?.dispose()
    }
}
