/*
 * Lists receipts in the same two-line rows as the products list, reusing FishkiAdapter.Holder, and
 * passes a tapped receipt to the handler set through setCellTap.
 */
package com.callerix.android.shopping.uicases.receipts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory
import com.callerix.android.shopping.uicases.fishki.FishkiAdapter
import com.ralrotro.violetcommon.extensions.clean
import com.ralrotro.violetui.ui.VioletListAdapter

class ReceiptsListAdapter(private val context: Context) :
    VioletListAdapter<ScanNGoReceiptsHistory, FishkiAdapter.Holder>() {
    /**
     * Read at tap time, so a handler set after rows are bound still applies to them.
     */
    private var cellTap: ((ScanNGoReceiptsHistory) -> Unit)? = null

    fun setCellTap(tap: (ScanNGoReceiptsHistory) -> Unit) {
        cellTap = tap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FishkiAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_two_lines, parent, false))

    override fun onBindViewHolder(holder: FishkiAdapter.Holder, position: Int) {
        val receipt = items[position]
        // A receipt with id 12 reads "Чек №12 от" followed by its date; null fields print as null.
        holder.name.text = "Чек №${receipt.id} от ${receipt.date}"
        holder.price.text = "${receipt.store} · ${receipt.total?.clean()} ₽"
        holder.itemView.setOnClickListener { cellTap?.invoke(receipt) }
    }
}
