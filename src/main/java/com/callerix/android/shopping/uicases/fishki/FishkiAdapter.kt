package com.callerix.android.shopping.uicases.fishki

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R
import com.ralrotro.violetcommon.extensions.clean

class FishkiAdapter(private val context: Context) : RecyclerView.Adapter<FishkiAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val price: TextView = view.findViewById(R.id.price)
    }

    private val items = mutableListOf<APIFishkiProduct>()
    private var action: ((APIFishkiProduct) -> Unit)? = null

    fun setAction(action: (APIFishkiProduct) -> Unit) {
        this.action = action
    }

    fun setData(data: List<APIFishkiProduct>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<APIFishkiProduct>) {
        items.addAll(data)
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_fishki_product, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        holder.price.text = "${item.price?.clean()} ₽ · ${item.chips} фишек"
        holder.itemView.setOnClickListener { action?.invoke(item) }
    }
}
