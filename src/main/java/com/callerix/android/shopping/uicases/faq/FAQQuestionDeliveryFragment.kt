/*
 * Shows the delivery question screen with the light bar styling. A button reveals extra questions,
 * and a back button returns through FAQActivity. When hosted by FAQActivity, the call, Telegram
 * and mail buttons each report a tracking event tagged with the screen name before acting. The
 * dial action runs only once the DIAL permission is granted.
 */
package com.callerix.android.shopping.uicases.faq

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralrotro.featuremessagequeue.APITrackData
import com.ralrotro.featuremessagequeue.MQPayload
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.makeDial
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetcommon.utils.AppPermission
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqQuestionDeliveryBinding

import org.koin.core.KoinComponent
import org.koin.core.inject

class FAQQuestionDeliveryFragment : VioletFragment(), KoinComponent {
    /**
     * Set in onCreateView before any listener captures it, so the click lambdas always see an
     * initialised binding.
     */
    private lateinit var binding: FragmentFaqQuestionDeliveryBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaqQuestionDeliveryBinding.inflate(inflater, container, false)

        // context is null when the fragment is not attached; then the bar colours are skipped.
        context?.let {
            val color = it.getColorCompat(R.color.primary_lightest)
            activity?.window?.statusBarColor = color
            activity?.window?.navigationBarColor = color
        }

        // The light-bar flags need API 26 for the navigation bar. The assignment overwrites every
        // other system UI flag on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        binding.backBtn.setOnClickListener {
            // Looked up on each tap rather than captured, so a detached fragment's back tap is
            // ignored.
            val context: Context? = this.context

            if (context is FAQActivity) {
                context.onBackPressed()
            }
        }

        // The reveal only goes one way: the button hides itself, and nothing here collapses the
        // layout again.
        binding.moreQuestionsBtn.setOnClickListener {
            binding.moreQuestionsLayout.visible()
            binding.moreQuestionsBtn.gone()
        }

        val context = this.context

        // Only FAQActivity gets contact listeners; under another host those buttons stay inert.
        if (context is FAQActivity) {
            binding.callBtn.setOnClickListener {
                // Each tap resolves the manager lazily through Koin and queues the event ahead of
                // the action. A tap that ends in a permission request is therefore still counted.
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_DELIVERY_SCREEN", APITrackData("phone")))
                // When DIAL is not yet granted, the tap only asks for it and does not dial
                // afterwards.
                if (!AppPermission.DIAL.checkPermissionGranted(context)) {
                    AppPermission.DIAL.requestPermission(context)
                } else {
                    context.makeDial("88005550100")
                }
            }

            binding.telegramBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_DELIVERY_SCREEN", APITrackData("telegram")))
                context.openTelegram()
            }

            binding.mailBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_DELIVERY_SCREEN", APITrackData("mail")))
                context.openMail()
            }
        }

        return binding.root
    }
}
