package com.callerix.android.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Inflates a binding's layout the way generated view bindings do: attached only when asked. */
internal fun LayoutInflater.inflateBinding(layout: Int, parent: ViewGroup?, attach: Boolean): View =
    inflate(layout, parent, false).also { if (attach) parent?.addView(it) }
