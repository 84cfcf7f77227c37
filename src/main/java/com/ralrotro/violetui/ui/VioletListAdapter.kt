package com.ralrotro.violetui.ui

import androidx.recyclerview.widget.RecyclerView

/** An adapter over a list that a first page replaces and later pages extend. */
abstract class VioletListAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    protected val items = mutableListOf<T>()

    fun setData(data: List<T>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<T>) {
        items.addAll(data)
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    override fun getItemCount() = items.size
}
