/*
 * Shows the user's receipt history as a paged, pull-to-refresh list. onCreateView builds the
 * adapter, layout and spacing, then adds a scroll listener that asks the view model for the next
 * page near the end of the list. Observers put the first page into the adapter with setData, add
 * later pages with addData, and tie the refresh spinner to the loading state. The first request is
 * sent last. A tapped receipt goes to cellTap when the host is ReceiptsInfoActivity; otherwise
 * that activity is started with the receipt as JSON.
 */
package com.callerix.android.shopping.uicases.receipts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrotro.violetcommon.extensions.appStartActivity
import com.ralrotro.violetnetwork.interractors.isInProgress
import com.ralrotro.violetui.ui.ScrollDirection
import com.ralrotro.violetui.ui.VioletFragment
import com.ralrotro.violetui.ui.VioletGridDecorator
import com.google.gson.Gson
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentReceiptsListBinding
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory

class ReceiptsListFragment : VioletFragment() {
    val viewModel: ReceiptsViewModel by viewModels()

    private lateinit var binding: FragmentReceiptsListBinding
    private lateinit var adapter: ReceiptsListAdapter
    private lateinit var itemDecorator: VioletGridDecorator

    /**
     * Called only when the hosting activity is ReceiptsInfoActivity. If it is null there, a tap
     * does nothing.
     */
    var cellTap: ((receipt: ScanNGoReceiptsHistory) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentReceiptsListBinding.inflate(inflater, container, false)
        // The adapter, layout manager, decoration and scroll listener are set up only when a
        // context is attached.
        context?.let {
            adapter = ReceiptsListAdapter(it).apply {
                notifyDataSetChanged()
                setCellTap {
                    // Inside ReceiptsInfoActivity the tap is handed back to the host instead of
                    // starting another copy of the activity.
                    if (activity is ReceiptsInfoActivity) {
                        this@ReceiptsListFragment.cellTap?.invoke(it)
                    } else {
                        appStartActivity(ReceiptsInfoActivity::class.java) {
                            // The receipt travels as a Gson JSON string under "key.receipt", so
                            // the receiving side must parse it with the same model type.
                            putExtra("key.receipt", Gson().toJson(it))
                        }
                    }
                }
            }
            binding.recycler.adapter = adapter
            binding.recycler.layoutManager = LinearLayoutManager(context)
            itemDecorator = VioletGridDecorator(
                1,
                0,
                12,
                16,
                16
            )
            binding.recycler.addItemDecoration(itemDecorator)

            binding.recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                private var lastScrollDirection = ScrollDirection.NONE

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Scrolling is ignored while a request runs, so one scroll burst cannot queue
                    // several page requests.
                    if (viewModel.request.isInProgress) return
                    lastScrollDirection = when {
                        dy < 0 -> ScrollDirection.UP
                        dy > 0 -> ScrollDirection.DOWN
                        dx < 0 -> ScrollDirection.LEFT
                        dx > 0 -> ScrollDirection.RIGHT
                        else -> ScrollDirection.NONE
                    }
                    // Ask for the next page once the last visible item is within 12 items of the end
                    val lastView = binding.recycler.getChildAt(binding.recycler.childCount - 1)
                    val childPosition = binding.recycler.getChildAdapterPosition(lastView)
                    // With 30 items the threshold is 18, so a downward scroll that shows position
                    // 18 or later asks for more. With fewer than 12 items the threshold is
                    // negative, so any downward scroll asks.
                    val thresholdPosition =
                        (binding.recycler.adapter?.itemCount ?: 0) - 12
                    if (childPosition >= thresholdPosition && lastScrollDirection == ScrollDirection.DOWN) {
                        requestNext()
                    }
                }

                private fun requestNext() {
                    // Sends the scroll direction and the number of items the adapter holds now.
                    viewModel.onRequestNext(
                        lastScrollDirection,
                        binding.recycler.adapter?.itemCount ?: 0
                    )
                }
            })
        }
        // A null first page is skipped, so the list keeps its current rows.
        subscribe(viewModel.firstPage) { adapter.setData(it ?: return@subscribe) }
        subscribe(viewModel.nextPage) { adapter.addData(it) }

        binding.refresher.setColorSchemeResources(R.color.primary_default)
        binding.refresher.setOnRefreshListener {
            viewModel.doRefresh()
        }
        subscribe(viewModel.loading) {
            binding.refresher.isRefreshing = it
        }

        // Runs after the observers are registered, as the first non-refresh request with no
        // starting value.
        viewModel.doRequest(null, true)
        return binding.root
    }

}
