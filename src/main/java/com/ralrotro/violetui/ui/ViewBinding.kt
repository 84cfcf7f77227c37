package com.ralrotro.violetui.ui

import android.view.View

/** Looks the child view up on first use, once the layout has been inflated. */
fun <R : View, V : View> R.bindView(id: Int): Lazy<V> = lazy { findViewById<V>(id) }

enum class ScrollDirection {
    NONE, UP, DOWN, LEFT, RIGHT
}
