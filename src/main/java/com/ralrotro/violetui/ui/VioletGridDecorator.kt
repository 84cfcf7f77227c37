/*
 * Sets each cell's offsets from its adapter position and the span count, converting dp to pixels
 * with the system display density.
 */
package com.ralrotro.violetui.ui

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Spaces grid cells by horizontal and vertical gaps in dp, with optional outer left and right margins. */
class VioletGridDecorator(
    private val span: Int,
    private val horizontal: Int,
    private val vertical: Int,
    private val left: Int = 0,
    private val right: Int = 0
) : RecyclerView.ItemDecoration() {
    private fun px(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With a horizontal LinearLayoutManager the span counts cells per column. The first span
        // cells get the left margin, and each cell but the first of its column gets a top gap.
        if ((parent.layoutManager as? LinearLayoutManager)?.orientation == RecyclerView.HORIZONTAL) {
            outRect.left = if (position < span) px(left) else px(horizontal)
            outRect.top = if (position % span == 0) 0 else px(vertical)
            return
        }
        val column = position % span
        // Gaps inside a row are split between neighbours. With span 3, horizontal 8dp and density
        // 2, a middle cell gets 8px on each side, so cells sit 16px apart.
        outRect.left = if (column == 0) px(left) else px(horizontal) / 2
        outRect.right = if (column == span - 1) px(right) else px(horizontal) / 2
        outRect.top = if (position < span) 0 else px(vertical)
    }
}
