/*
 * Converts dp to pixels with the system display density, and stores a title in a Bundle under
 * key.title.
 */
package com.callerix.android.shopping.extensions

import android.content.res.Resources
import android.os.Bundle

/**
 * The result is truncated toward zero: 10.dp at density 2.75 gives 27.
 */
val Int.dp: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

val Float.dp: Float
    get() = this * Resources.getSystem().displayMetrics.density

@JvmName("getDpOf")
fun getDp(value: Int): Int = value.dp

fun Bundle.putTitle(title: String) = putString("key.title", title)
