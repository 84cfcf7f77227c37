/*
 * Lets subclasses subscribe to observables and drops all of those subscriptions when the view is
 * destroyed, so no callback reaches a view that is gone.
 */
package com.ralrotro.violetui.ui

import androidx.fragment.app.Fragment
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/** A Fragment whose subscriptions live until its view is destroyed. */
open class VioletFragment : Fragment() {
    private val disposables = CompositeDisposable()

    fun <T : Any> subscribe(observable: Observable<T>, onNext: (T) -> Unit) {
        disposables.add(observable.subscribe(onNext))
    }

    override fun onDestroyView() {
        // clear, unlike dispose, leaves the composite usable for the subscriptions of the next
        // view.
        disposables.clear()
        super.onDestroyView()
    }
}
