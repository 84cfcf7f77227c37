/*
 * Builds a help screen for one question, then wires its buttons. It inflates the view binding and
 * paints the status and navigation bars with the lightest primary colour. It shows step1 only when
 * the stored city data says delivery is available. Every contact tap first pushes a tracking event
 * named after the screen and the channel, then opens that channel. The contact listeners are
 * attached only when the host is FAQActivity, because the dial, Telegram and mail actions are
 * called on that activity.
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
import com.callerix.android.shopping.databinding.FragmentFaqQuestionComplimentsOnBirthdayBinding
import com.callerix.android.shopping.managers.StoreManager

import org.koin.core.KoinComponent
import org.koin.core.inject

class FAQQuestionComplimentsOnBirthdayFragment : VioletFragment(), KoinComponent {
    /**
     * Assigned at the start of onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentFaqQuestionComplimentsOnBirthdayBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentFaqQuestionComplimentsOnBirthdayBinding.inflate(inflater, container, false)

        // With no attached context the bar colours are left as they were.
        context?.let {
            val color = it.getColorCompat(R.color.primary_lightest)
            activity?.window?.statusBarColor = color
            activity?.window?.navigationBarColor = color
        }

        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26; assigning the flags
        // replaces any visibility flags already on the decor view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        val storeManager: StoreManager by inject()

        // Comparing with true makes a null data, city or flags value hide step1, the same as
        // false.
        if (storeManager.data?.city?.flags?.has_delivery == true) {
            binding.step1.visible()
        } else {
            binding.step1.gone()
        }

        binding.backBtn.setOnClickListener {
            // The context is read at tap time, so a tap after the fragment detaches does nothing.
            val context: Context? = this.context

            if (context is FAQActivity) {
                context.onBackPressed()
            }
        }

        val context = this.context

        // Under any other host the call, Telegram and mail buttons get no listeners and taps on
        // them are ignored.
        if (context is FAQActivity) {
            binding.callBtn.setOnClickListener {
                // The manager is resolved through a fresh lazy Koin delegate on each tap. The
                // event is pushed before the permission check, so a tap that only asks for
                // permission is still tracked.
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_COMPLIMENTS_ON_BIRTHDAY_SCREEN", APITrackData("phone")))
                // Without DIAL permission the tap only requests it, so the user must tap again
                // after granting to place the call.
                if (!AppPermission.DIAL.checkPermissionGranted(context)) {
                    AppPermission.DIAL.requestPermission(context)
                } else {
                    context.makeDial("88005550100")
                }
            }

            binding.telegramBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_COMPLIMENTS_ON_BIRTHDAY_SCREEN", APITrackData("telegram")))
                context.openTelegram()
            }

            binding.mailBtn.setOnClickListener {
                val messageQueueManager: MessageQueueManager by inject()
                messageQueueManager.pushTrackEvent(MQPayload("FAQ_COMPLIMENTS_ON_BIRTHDAY_SCREEN", APITrackData("mail")))
                context.openMail()
            }
        }

        return binding.root
    }
}
