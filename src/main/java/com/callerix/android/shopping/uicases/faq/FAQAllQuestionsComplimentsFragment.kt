/*
 * Inflates the compliments FAQ screen, recolours the host window's system bars and wires three
 * contact buttons: phone, Telegram and mail. Each button first pushes a tracking event through the
 * Koin-resolved MessageQueueManager, tagged with this screen's event name and the channel, then
 * starts the contact action. The buttons are wired only when the fragment's context is an
 * FAQActivity, because the permission calls take that activity as their argument; under any other
 * host they do nothing.
 */
package com.callerix.android.shopping.uicases.faq

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrotro.featuremessagequeue.APITrackData
import com.ralrotro.featuremessagequeue.MQPayload
import com.ralrotro.featuremessagequeue.MessageQueueManager
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetcommon.extensions.makeDial
import com.ralrotro.violetcommon.utils.AppPermission
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqAllComplimentsQuestionsBinding
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQAllQuestionsComplimentsFragment : VioletFragment(), KoinComponent {

    private lateinit var binding: FragmentFaqAllComplimentsQuestionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The root is not attached here because the fragment machinery adds the returned view to
        // the container itself.
        binding = FragmentFaqAllComplimentsQuestionsBinding.inflate(inflater, container, false)

        // The bar colours are reapplied on every onCreateView, so they overwrite whatever the
        // activity or a previous fragment set on the shared window.
        context?.run {
            activity?.window?.statusBarColor = getColorCompat(R.color.toolbar_background)
            activity?.window?.navigationBarColor = getColorCompat(R.color.background_screen)
            // The light navigation-bar flag exists only from API 26, hence the check. The
            // assignment replaces every other systemUiVisibility flag rather than adding to them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        (context as? FAQActivity)?.run {
            binding.callBtn.setOnClickListener {
                // The manager is fetched from Koin on each tap, and the event is sent before the
                // action, so a tap is logged even if dialling never happens.
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_COMPLIMENT_QUESTIONS_SCREEN",
                    data = APITrackData("phone")
                ))
                // Without the dial permission the tap only requests it. Nothing in this listener
                // dials once permission is granted, so the user has to tap again.
                if (!(AppPermission.DIAL.checkPermissionGranted(this)))
                    AppPermission.DIAL.requestPermission(this)
                else
                    makeDial("88000000000")
            }
            binding.telegramBtn.setOnClickListener {
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_COMPLIMENT_QUESTIONS_SCREEN",
                    data = APITrackData("telegram")
                ))
                openTelegram()
            }
            binding.mailBtn.setOnClickListener {
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_COMPLIMENT_QUESTIONS_SCREEN",
                    data = APITrackData("mail")
                ))
                openMail()
            }
        }

        // The root is returned even when the context is not an FAQActivity, leaving the buttons
        // without listeners.
        return binding.root
    }
}
