package com.callerix.android.shopping.uicases.receipts

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory
import com.callerix.android.shopping.uicases.fishki.FishkiAdapter
import com.ralrotro.violetcommon.extensions.clean

class ReceiptsListAdapter(private val context: Context) : RecyclerView.Adapter<FishkiAdapter.Holder>() {
    private val items = mutableListOf<ScanNGoReceiptsHistory>()
    private var cellTap: ((ScanNGoReceiptsHistory) -> Unit)? = null

    fun setCellTap(tap: (ScanNGoReceiptsHistory) -> Unit) {
        cellTap = tap
    }

    fun setData(data: List<ScanNGoReceiptsHistory>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<ScanNGoReceiptsHistory>) {
        items.addAll(data)
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FishkiAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_fishki_product, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: FishkiAdapter.Holder, position: Int) {
        val receipt = items[position]
        holder.name.text = "Чек №${receipt.id} от ${receipt.date}"
        holder.price.text = "${receipt.store} · ${receipt.total?.clean()} ₽"
        holder.itemView.setOnClickListener { cellTap?.invoke(receipt) }
    }
}
