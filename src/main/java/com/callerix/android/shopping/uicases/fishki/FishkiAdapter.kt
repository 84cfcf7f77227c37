/*
 * Lists collection products in two-line rows showing price and chip cost, and passes a tapped
 * product to the action set through setAction.
 */
package com.callerix.android.shopping.uicases.fishki

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R
import com.ralrotro.violetcommon.extensions.clean
import com.ralrotro.violetui.ui.VioletListAdapter

class FishkiAdapter(private val context: Context) : VioletListAdapter<APIFishkiProduct, FishkiAdapter.Holder>() {

    /**
     * ReceiptsListAdapter reuses this holder, so item_two_lines must keep both the name and the
     * price ids.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.name)
        val price: TextView = view.findViewById(R.id.price)
    }

    private var action: ((APIFishkiProduct) -> Unit)? = null

    fun setAction(action: (APIFishkiProduct) -> Unit) {
        this.action = action
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_two_lines, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name
        // A null price or chip count prints the word null inside the text.
        holder.price.text = "${item.price?.clean()} ₽ · ${item.chips} фишек"
        // A new listener on each bind captures that row's item, so a recycled row reports the
        // product it shows now.
        holder.itemView.setOnClickListener { action?.invoke(item) }
    }
}
