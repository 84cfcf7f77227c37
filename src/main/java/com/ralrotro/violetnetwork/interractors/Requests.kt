package com.ralrotro.violetnetwork.interractors

import io.reactivex.rxjava3.disposables.Disposable

/** True while the request behind this subscription runs: it is disposed once it finishes. */
val Disposable?.isInProgress: Boolean
    @JvmName("isRequestInProgress")
    get() = this != null && !isDisposed

fun Disposable?.isInProgress(): Boolean = isInProgress
