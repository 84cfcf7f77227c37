/*
 * A reusable frame that shows FAQ entries as a sideways-scrolling strip with an "all" button. It
 * inflates its own layout, puts a one-row horizontal grid with FAQAdapter into the recycler and
 * hooks two tap paths. Both paths push a FAQ_HORIZONTAL_VIEW tracking event and then open
 * FAQActivity with the QUESTION extra. That extra is "all" for the button, or the tapped item's id
 * for a cell.
 */
package com.callerix.android.shopping.uicases.faq

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrotro.featuremessagequeue.APITrackData
import com.ralrotro.featuremessagequeue.MQPayload
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.extensions.appStartActivity
import com.ralrotro.violetui.ui.VioletGridDecorator
import com.ralrotro.violetui.ui.bindView
import com.callerix.android.shopping.R
import org.koin.core.KoinComponent
import org.koin.core.get
import android.widget.TextView

class FAQHorizontalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle), KoinComponent {

    private val uiRecycler: RecyclerView by bindView(R.id.questions_recycler)
    /**
     * The adapter is created on first access, which happens inside init when it is assigned to the
     * recycler.
     */
    private val adapter: FAQAdapter by lazy {
        FAQAdapter(context)
    }
    private val uiAllBtn: TextView by bindView(R.id.btn_all)
    private val uiTitle: TextView by bindView(R.id.title)

    init {
        // This must run first, because the views bound below are children of this frame only after
        // the layout has been inflated into it.
        inflate(context, R.layout.view_faq_horizontal_collection, this)

        // A span count of 1 in HORIZONTAL orientation gives a single row that scrolls sideways.
        uiRecycler.layoutManager = GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false)
        uiRecycler.adapter = adapter
        adapter.notifyDataSetChanged()
        uiRecycler.addItemDecoration(VioletGridDecorator(1, 8, 0))

        uiAllBtn.setOnClickListener {
            get<MessageQueueManager>().pushTrackEvent(MQPayload(event = "FAQ_HORIZONTAL_VIEW", data = APITrackData("all_questions")))
            // The literal "all" in the QUESTION extra is what separates this path from a cell tap,
            // which passes an item id instead.
            context.appStartActivity(FAQActivity::class.java) { putExtra(FAQActivity.QUESTION, "all") }
        }

        adapter.setCellTap { faqModel ->
            faqModel.id?.let {
                get<MessageQueueManager>().pushTrackEvent(MQPayload(event = "FAQ_HORIZONTAL_VIEW", data = APITrackData(it)))
                context.appStartActivity(FAQActivity::class.java) { putExtra(FAQActivity.QUESTION, it) }
            }
        }
    }
}
