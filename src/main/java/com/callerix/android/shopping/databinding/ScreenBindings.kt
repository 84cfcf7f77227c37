/*
 * View bindings for the receipts list screen and the default referral program screen. Each
 * resolves its views by id from a root that its companion inflate builds through inflateBinding.
 */
package com.callerix.android.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.R

/**
 * Holds only the pull-to-refresh container and the list inside it.
 */
class FragmentReceiptsListBinding(val root: View) {
    val refresher: SwipeRefreshLayout = root.findViewById(R.id.refresher)
    val recycler: RecyclerView = root.findViewById(R.id.recycler)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentReceiptsListBinding(inflater.inflateBinding(R.layout.fragment_receipts_list, parent, attach))
    }
}

/**
 * Besides the program texts it holds stub title and subtitle views and an action button.
 * action_btn is looked up as a TextView, so in the layout it must be a TextView or a subclass such
 * as Button.
 */
class FragmentDefaultReferralProgramBinding(val root: View) {
    val refresher: SwipeRefreshLayout = root.findViewById(R.id.refresher)
    val title: TextView = root.findViewById(R.id.title)
    val subtitle: TextView = root.findViewById(R.id.subtitle)
    val explanation: TextView = root.findViewById(R.id.explanation)
    val expirationTextView: TextView = root.findViewById(R.id.expiration_text_view)
    val stubTitle: TextView = root.findViewById(R.id.stub_title)
    val stubSubtitle: TextView = root.findViewById(R.id.stub_subtitle)
    val actionBtn: TextView = root.findViewById(R.id.action_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentDefaultReferralProgramBinding(inflater.inflateBinding(R.layout.fragment_default_referral_program, parent, attach))
    }
}
