/*
 * Builds the delivery FAQ screen, with the same window styling and contact wiring as the
 * compliments screen but a different tracking event name. On onCreateView it inflates the binding,
 * sets the status and navigation bar colours and the light-bar flags, and then attaches the click
 * listeners. Every tap logs "phone", "telegram" or "mail" under the delivery event before acting.
 * Listeners exist only when the hosting context is an FAQActivity.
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
import com.callerix.android.shopping.databinding.FragmentFaqAllDeliveryQuestionsBinding
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQAllQuestionsDeliveryFragment : VioletFragment(), KoinComponent {

    private lateinit var binding: FragmentFaqAllDeliveryQuestionsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false for attach leaves adding the view to the container to the fragment
        // manager.
        binding = FragmentFaqAllDeliveryQuestionsBinding.inflate(inflater, container, false)

        context?.run {
            // These writes go to the activity's window, so they outlast this fragment until
            // something else resets them.
            activity?.window?.statusBarColor = getColorCompat(R.color.toolbar_background)
            activity?.window?.navigationBarColor = getColorCompat(R.color.background_screen)
            // The light navigation-bar flag needs API 26 or later. Setting the field clears any
            // other visibility flags already present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            }
        }

        (context as? FAQActivity)?.run {
            binding.callBtn.setOnClickListener {
                // Tracking happens before the permission check, so a tap that only triggers a
                // permission request is still recorded.
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_DELIVERY_QUESTIONS_SCREEN",
                    data = APITrackData("phone")
                ))
                // When permission is missing, the tap ends after the request and nothing dials. A
                // later tap is needed once access is granted.
                if (!(AppPermission.DIAL.checkPermissionGranted(this)))
                    AppPermission.DIAL.requestPermission(this)
                else
                    makeDial("88000000000")
            }
            binding.telegramBtn.setOnClickListener {
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_DELIVERY_QUESTIONS_SCREEN",
                    data = APITrackData("telegram")
                ))
                openTelegram()
            }
            binding.mailBtn.setOnClickListener {
                get<MessageQueueManager>().pushTrackEvent(
                    MQPayload(
                    event = "FAQ_ALL_DELIVERY_QUESTIONS_SCREEN",
                    data = APITrackData("mail")
                ))
                openMail()
            }
        }

        // This returns the inflated root whether or not the listeners were attached.
        return binding.root
    }
}
