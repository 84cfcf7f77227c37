/*
 * Builds the screen that lists all FAQ questions. It tints the host activity's system bars, fills
 * a two-column grid of questions from FAQAdapter, and shows the delivery section only when the
 * selected store's city offers delivery. Every tap first pushes a track event tagged
 * "FAQ_ALL_QUESTION_SCREEN" with an id naming what was tapped, then navigates. Opening a category
 * page and the phone, Telegram and mail contacts all go through FAQActivity. These actions
 * therefore only work when that activity hosts the fragment; in any other host only the event is
 * sent.
 */
package com.callerix.android.shopping.uicases.faq

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.ralrotro.featuremessagequeue.APITrackData
import com.ralrotro.featuremessagequeue.MQPayload
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.extensions.appStartActivity
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.makeDial
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetcommon.utils.AppPermission
import com.ralrotro.violetui.ui.VioletFragment
import com.ralrotro.violetui.ui.VioletGridDecorator
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqAllQuestionsBinding
import com.callerix.android.shopping.managers.StoreManager
import org.koin.core.KoinComponent

class FAQAllQuestionFragment : VioletFragment(), KoinComponent {
    /**
     * Assigned only at the end of onCreateView, after every listener is wired. Until then
     * onCreateView works on a local of the same name that shadows this field.
     */
    private lateinit var binding: FragmentFaqAllQuestionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentFaqAllQuestionsBinding.inflate(inflater, container, false)

        // Everything in this block needs a Context. With no attached context the bar colours are
        // left as they were and the grid gets no layout manager or adapter, but the category
        // buttons below are still bound.
        context?.let { context ->
            activity?.window?.statusBarColor =
                context.getColorCompat(R.color.toolbar_background)
            activity?.window?.navigationBarColor =
                context.getColorCompat(R.color.background_screen)

            // Assigning systemUiVisibility replaces any flags set earlier rather than adding to
            // them. The version check is needed because the light navigation bar flag exists only
            // from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                activity?.window?.decorView?.systemUiVisibility = flags
            }

            binding.recycler.layoutManager = GridLayoutManager(context, 2)
            binding.recycler.addItemDecoration(VioletGridDecorator(2, 8, 8))
            val adapter = FAQAdapter(context, false)
            binding.recycler.adapter = adapter
            adapter.notifyDataSetChanged()

            // Items without an id are ignored entirely: no event is sent and nothing opens. The
            // same id serves both as the tracked value and as the question key passed on.
            adapter.setCellTap { item ->
                item.id?.let { id ->
                    getKoin().get<MessageQueueManager>()
                        .pushTrackEvent(
                            MQPayload(
                                "FAQ_ALL_QUESTION_SCREEN",
                                APITrackData(id)
                            )
                        )
                    // Outside FAQActivity the question is opened in a new FAQActivity
                    (context as? FAQActivity)?.openQuestion(id) ?: context.appStartActivity(
                        FAQActivity::class.java
                    ) {
                        putExtra(FAQActivity.QUESTION, id)
                    }
                }
            }
        }

        val data = getKoin().get<StoreManager>().data
        // Only an explicit true counts here. A missing store, city or flags object, or a false
        // flag, hides the delivery block.
        val isAccessDelivery = data?.city?.flags?.has_delivery == true
        if (isAccessDelivery) {
            binding.questionsBlockDelivery.visible()
        } else {
            binding.questionsBlockDelivery.gone()
        }

        // These three category buttons send their event even when the host is not FAQActivity, but
        // the safe cast then skips openQuestion, so the tap does nothing else.
        binding.allQuestionsCompliments.setOnClickListener {
            getKoin().get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_ALL_QUESTION_SCREEN",
                        APITrackData("all_compliments")
                    )
                )
            (context as? FAQActivity)?.openQuestion("all_compliments")
        }
        binding.allQuestionsDelivery.setOnClickListener {
            getKoin().get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_ALL_QUESTION_SCREEN",
                        APITrackData("all_delivery")
                    )
                )
            (context as? FAQActivity)?.openQuestion("all_delivery")
        }
        binding.allQuestionsBonus.setOnClickListener {
            getKoin().get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_ALL_QUESTION_SCREEN",
                        APITrackData("all_bonus_card")
                    )
                )
            (context as? FAQActivity)?.openQuestion("all_bonus_card")
        }

        (context as? FAQActivity)?.let { faqActivity ->
            binding.callBtn.setOnClickListener {
                getKoin().get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_ALL_QUESTION_SCREEN",
                            APITrackData("phone")
                        )
                    )
                // Without the dial permission the first tap only requests it and does not place
                // the call. Nothing in this fragment retries the dial after the grant, so the user
                // must tap again.
                if (!AppPermission.DIAL.checkPermissionGranted(faqActivity)) {
                    AppPermission.DIAL.requestPermission(faqActivity)
                } else {
                    faqActivity.makeDial("80000000000")
                }
            }

            binding.telegramBtn.setOnClickListener {
                getKoin().get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_ALL_QUESTION_SCREEN",
                            APITrackData("telegram")
                        )
                    )
                // Telegram and mail opening are left to FAQActivity; this fragment only records
                // the tap before handing over.
                faqActivity.openTelegram()
            }

            binding.mailBtn.setOnClickListener {
                getKoin().get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_ALL_QUESTION_SCREEN",
                            APITrackData("mail")
                        )
                    )
                faqActivity.openMail()
            }
        }

        this.binding = binding
        return binding.root
    }
}
