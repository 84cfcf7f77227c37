/*
 * Runs the chips promotion screen. onCreateView inflates the binding and subscribes to the view
 * model's loading, firstPage, nextPage, chipsInfo and summary streams, which fill the expiry text,
 * price line, banner, markdown description, balance and progress bar. A paged list sits inside a
 * NestedScrollView, and scrolling down near the end of that list asks the view model for the next
 * page. Tapping an item with a sku makes a ChipsManager, which fetches a write-off offer, shows a
 * spend sheet and refreshes once chips are spent. The initial requests run last, after every
 * handler and the adapter are set up.
 */
package com.callerix.android.shopping.uicases.fishki

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.ralrotro.featuremessagequeue.APITrackData
import com.ralrotro.featuremessagequeue.MQPayload
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.extensions.clean
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.toast
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetnetwork.interractors.isInProgress
import com.ralrotro.violetui.ui.ScrollDirection
import com.ralrotro.violetui.ui.VioletFragment
import com.ralrotro.violetui.ui.VioletGridDecorator
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFishkiBinding
import com.callerix.android.shopping.extensions.getDp
import com.callerix.android.shopping.uicases.fishki.bottomsheet.FishkiRulesBottomSheet
import com.callerix.android.shopping.uicases.fishki.bottomsheet.FishkiSpendBottomSheet
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import java.text.SimpleDateFormat
import org.koin.core.KoinComponent
import org.koin.core.get

class FishkiFragment : VioletFragment(), KoinComponent {

    /**
     * Written only by the chipsInfo handler, which fills it with the reformatted promo end date.
     */
    private var dateFormatted: String = ""
    private lateinit var binding: FragmentFishkiBinding

    val viewModel: FishkiViewModel by viewModels()
    private lateinit var adapter: FishkiAdapter
    private lateinit var itemDecorator: VioletGridDecorator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A swipe only calls doRefresh, and the spinner is turned off by the loading subscription,
        // not by this listener.
        binding = FragmentFishkiBinding.inflate(inflater, container, false).apply {
            refresher.setColorSchemeResources(R.color.primary_default)
            refresher.setOnRefreshListener {
                viewModel.doRefresh()
            }
        }

        // The spinner follows the view model's loading flag, so it also shows for refreshes that
        // no swipe started, such as the one after spending chips.
        subscribe(viewModel.loading) {
            binding.refresher.isRefreshing = it
        }

        // firstPage replaces the adapter's items and nextPage appends to them.
        subscribe(viewModel.firstPage) {
            adapter.setData(it)
        }

        subscribe(viewModel.nextPage) {
            adapter.addData(it)
        }

        subscribe(viewModel.chipsInfo) {
            // The end date is parsed as yyyy-MM-dd and shown as a two-digit day, a short month
            // name in the default locale, and the year. A null promo_period or end hides the
            // expiry text instead.
            it.promo_period?.end?.let { expiration ->
                val date =
                    SimpleDateFormat("yyyy-MM-dd").parse(expiration)
                dateFormatted =
                    SimpleDateFormat("dd MMM yyyy").format(date)

                binding.expirationTextView.text = "Акция действует до \n$dateFormatted (23:59)"
                binding.expirationTextView.visible()
            } ?: binding.expirationTextView.gone()


            // The cost string goes through clean and is shown as the price of one chip, and a null
            // cost leaves the previous text in place.
            it.chip_getting_cost?.let { priceString ->
                binding.howMuchText.text = "${priceString.clean()} ₽ = 1 фишка"
            }


            it.banner?.let { banner ->

                banner.background_image?.let { url ->
                    binding.bannerBackground.requestAPIImage(url)
                }
                banner.title?.let { title ->
                    binding.bannerText.text = title
                }

                // max_discount is used as a fraction, so 0.35 shows 35 in bold, and toInt
                // truncates, so 0.359 also shows 35. The decimal shift keeps 0.29 at 29.
                banner.max_discount?.let { discount ->
                    binding.bannerPercent.text = buildSpannedString {
                        append("до -")
                        bold {
                            append(discount.toBigDecimal().movePointRight(2).toInt().toString())
                        }
                        append("%")
                    }
                }
            }

            it.collection?.info?.let { collection ->
                collection.title?.let { title ->
                    binding.collectionTitle.text = title
                }
                // Each emission builds a new Markwon instance with a 4dp bullet width to render
                // the description into promotionText, and nothing is rendered while the fragment
                // has no context.
                collection.description?.let { description ->
                    context?.let { ctx ->
                        Markwon.builder(ctx)
                            .usePlugin(object : AbstractMarkwonPlugin() {
                                override fun configureTheme(builder: MarkwonTheme.Builder) {
                                    builder.bulletWidth(getDp(4))
                                }
                            })
                            .build()
                            .setMarkdown(binding.promotionText, description)
                    }
                }
            }
        }

        subscribe(viewModel.summary) {
            it.chips?.let { summary ->
                binding.balanceAmount.text = summary.amount?.clean()

                // A balance tracking event is pushed on every summary emission that has chips, so
                // each refresh logs it again.
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload("CHIPS_SCREEN", APITrackData("Balance: ${summary.amount?.clean()}"))
                )

                // Both total and available must be non-null. The progress is available divided by
                // total as a float, so 3 of 12 gives 0.25.
                summary.products?.let { products ->
                    products.total?.let { total ->
                        products.available?.let { available ->
                            binding.itemsAvailable.text = SpannableStringBuilder()
                                .append("Доступно ")
                                .bold {
                                    append(available.toString())
                                }
                                .append(" из $total товаров")

                            binding.progressView.setProgress(available.toFloat() / total)
                        }
                    }
                }
            }
        }


        context?.let { ctx ->
            adapter = FishkiAdapter(ctx)
            adapter.notifyDataSetChanged()
            binding.recycler.adapter = adapter
            binding.recycler.layoutManager = LinearLayoutManager(ctx)
            itemDecorator = VioletGridDecorator(1, 0, 12)
            binding.recycler.addItemDecoration(itemDecorator)
            binding.scroll.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {

                // Kept inside the listener object so the last direction survives between scroll
                // callbacks and can be passed to requestNext.
                private var lastScrollDirection: ScrollDirection =
                    ScrollDirection.NONE

                // Passes the last direction and the adapter's current item count, or 0 when there
                // is no adapter, to onRequestNext.
                private fun requestNext() {
                    viewModel.onRequestNext(
                        lastScrollDirection,
                        binding.recycler.adapter?.itemCount
                            ?: 0
                    )
                }

                override fun onScrollChange(
                    v: NestedScrollView,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int
                ) {

                    // Scroll events are ignored while a request is running, so only one page
                    // request is made at a time.
                    if (viewModel.request.isInProgress()) return

                    val offsetX = scrollX - oldScrollX
                    val offsetY = scrollY - oldScrollY

                    // Vertical movement takes priority over horizontal, and no movement on either
                    // axis gives NONE.
                    lastScrollDirection =
                        if (offsetY < 0) ScrollDirection.UP
                        else if (offsetY > 0) ScrollDirection.DOWN
                        else if (offsetX < 0) ScrollDirection.LEFT
                        else if (offsetX > 0) ScrollDirection.RIGHT else ScrollDirection.NONE

                    // Load the next page once the last shown item is within 8 of the end while scrolling down
                    val lastChild =
                        binding.recycler.getChildAt(binding.recycler.childCount - 1)
                    val adapterPosition = binding.recycler.getChildAdapterPosition(lastChild)

                    // With 20 items the threshold is 12, so a page is requested once the last
                    // laid-out child has adapter position 12 or more while scrolling down. With
                    // fewer than 8 items the threshold is negative, so any downward scroll
                    // requests.
                    val thresholdPosition = (binding.recycler.adapter?.itemCount ?: 0) - 8

                    if (adapterPosition >= thresholdPosition && lastScrollDirection == ScrollDirection.DOWN) {
                        requestNext()
                    }
                }
            })
        }


        // Every tap logs the item name, but only items with a sku go on. Each of those taps gets
        // its own ChipsManager, whose callbacks are set right after requestWriteoff is called.
        adapter.setAction {
            get<MessageQueueManager>().pushTrackEvent(
                MQPayload("CHIPS_SPEND", APITrackData("Cell. Open spend bottomsheet ${it.name}"))
            )

            it.sku?.let { sku ->

                val chipsManager = ChipsManager()

                chipsManager.requestWriteoff(sku)

                chipsManager.setRequestedWriteoff {

                    // The write-off result opens a spend sheet, and its action spends chips for
                    // the same sku using the fragment's current context.
                    FishkiSpendBottomSheet(it)
                        .apply {
                            show(
                                this@FishkiFragment.parentFragmentManager,
                                "spend"
                            )

                            setAction {
                                chipsManager.spendChips(sku, this@FishkiFragment.context)
                            }
                        }
                }

                // A successful spend shows the returned message and runs a full refresh so the
                // list and balance reload, while errors only show a toast.
                chipsManager.setChipsSpent {
                    context?.toast(it, Toast.LENGTH_LONG)
                    viewModel.doRefresh()
                }

                chipsManager.setErrorMessage {
                    context?.toast(it, Toast.LENGTH_LONG)
                }
            }
        }


        // The tracking event carries whatever collection title is on screen, and the rules sheet
        // opens only when getChipsInformation returns a value.
        binding.banner.setOnClickListener {

            get<MessageQueueManager>().pushTrackEvent(
                MQPayload("CHIPS_SCREEN", APITrackData("Open banner ${binding.collectionTitle.text}"))
            )

            viewModel.getChipsInformation()?.let {
                FishkiRulesBottomSheet(it)
                    .show(parentFragmentManager, "rules")
            }

        }

        // Info and a forced first page are requested. A balance already held by the view model's
        // ChipsManager is pushed straight into summary, and otherwise the balance is fetched.
        viewModel.requestInfo()
        viewModel.doRequest(1, forceReload = true)
        viewModel.chipsManager.balance?.let {
            viewModel.summary.onNext(it)
        } ?: viewModel.requestBalance()

        return binding.root
    }

    /**
     * Adds nothing beyond the base class behaviour.
     */
    override fun onResume() {
        super.onResume()

    }
}
