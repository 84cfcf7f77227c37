/*
 * This is the view binding for the chips screen. Its constructor resolves each view by id from the
 * root that inflate builds, so fragment_fishki must contain every one of these ids or construction
 * throws. The typed lookups cast to the declared class, so the layout must place APIImageView at
 * banner_background and ProgressLineView at progress_view, or a ClassCastException follows.
 */
package com.callerix.android.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.fishki.APIImageView
import com.callerix.android.shopping.uicases.fishki.ProgressLineView

class FragmentFishkiBinding(val root: View) {
    val refresher: SwipeRefreshLayout = root.findViewById(R.id.refresher)
    val scroll: NestedScrollView = root.findViewById(R.id.scroll)
    val expirationTextView: TextView = root.findViewById(R.id.expiration_text_view)
    val howMuchText: TextView = root.findViewById(R.id.how_much_text)
    val banner: View = root.findViewById(R.id.banner)
    val bannerBackground: APIImageView = root.findViewById(R.id.banner_background)
    val bannerText: TextView = root.findViewById(R.id.banner_text)
    val bannerPercent: TextView = root.findViewById(R.id.banner_percent)
    val balanceAmount: TextView = root.findViewById(R.id.balance_amount)
    val itemsAvailable: TextView = root.findViewById(R.id.items_available)
    val progressView: ProgressLineView = root.findViewById(R.id.progress_view)
    val collectionTitle: TextView = root.findViewById(R.id.collection_title)
    val promotionText: TextView = root.findViewById(R.id.promotion_text)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)

    /**
     * This is the usual way to build the binding; the constructor also accepts a root that has
     * already been inflated elsewhere.
     */
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFishkiBinding(inflater.inflateBinding(R.layout.fragment_fishki, parent, attach))
    }
}
