/*
 * Shows the expenses question screen, tints the system bars and offers a jump to the expenses
 * statistics. That jump, like each contact button, first pushes a tracking event tagged with the
 * screen name and a channel label. The statistics button works under any host. The call, Telegram
 * and mail buttons are wired only when the fragment sits in FAQActivity, which supplies those
 * actions and the permission request.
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
import com.ralrotro.violetcommon.extensions.appStartActivity
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetcommon.extensions.makeDial
import com.ralrotro.violetcommon.utils.AppPermission
import com.ralrotro.violetcommon.utils.HomeHighlight
import com.ralrotro.violetcommon.utils.putHomeHighlight
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqQuestionExpensesBinding
import com.callerix.android.shopping.uicases.profilestat.ProfileStatisticsActivity

import org.koin.core.KoinComponent
import org.koin.core.inject

class FAQQuestionExpensesFragment : VioletFragment(), KoinComponent {
    /**
     * Initialised as the first step of onCreateView; every listener below reads it afterwards.
     */
    private lateinit var binding: FragmentFaqQuestionExpensesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaqQuestionExpensesBinding.inflate(inflater, container, false)

        // The colour lookup needs a context, so an unattached fragment leaves both bars unchanged.
        context?.let {
            val color = it.getColorCompat(R.color.primary_lightest)
            activity?.window?.statusBarColor = color
            activity?.window?.navigationBarColor = color
        }

        // Gated at API 26 because the light navigation bar flag starts there. The assignment
        // replaces, not merges, the existing visibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        binding.backBtn.setOnClickListener {
            // Read when the tap happens; if the fragment has detached or the host is another
            // activity, back does nothing.
            val context: Context? = this.context

            if (context is FAQActivity) {
                context.onBackPressed()
            }
        }

        // Attached unconditionally, unlike the contact buttons, so it works under any host
        // activity.
        binding.expensesBtn.setOnClickListener {
            // Resolved lazily through Koin on each tap; the event is pushed before the activity
            // starts.
            val messageQueueManager: MessageQueueManager by inject()
            messageQueueManager.pushTrackEvent(MQPayload("FAQ_EXPENSES_SCREEN", APITrackData("to expenses")))
            // Starts ProfileStatisticsActivity, applying putHomeHighlight(HomeHighlight.PROFILE)
            // in the configuration block passed to appStartActivity.
            appStartActivity(ProfileStatisticsActivity::class.java) {
                putHomeHighlight(HomeHighlight.PROFILE)
            }
        }

        val context = this.context

        // The smart cast to FAQActivity is what allows the openTelegram and openMail calls in the
        // lambdas below.
        if (context is FAQActivity) {
            binding.callBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_EXPENSES_SCREEN", APITrackData("phone")))
                // Tracking happens before this check, so a tap that only triggers the DIAL
                // permission request is still recorded. Dialling needs a second tap once the
                // permission is granted.
                if (!AppPermission.DIAL.checkPermissionGranted(context)) {
                    AppPermission.DIAL.requestPermission(context)
                } else {
                    context.makeDial("88005550100")
                }
            }

            binding.telegramBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_EXPENSES_SCREEN", APITrackData("telegram")))
                context.openTelegram()
            }

            binding.mailBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_EXPENSES_SCREEN", APITrackData("mail")))
                context.openMail()
            }
        }

        return binding.root
    }
}
