/*
 * Shows the FAQ answer about the health profile, with the same setup as the other FAQ question
 * fragments. onCreateView inflates the binding, gives the host window light bars with dark icons,
 * and attaches listeners whose tracking events carry the FAQ_HEALTH_SCREEN tag. The health button
 * opens ProfileHealthActivity with a home highlight, and the remaining buttons rely on the hosting
 * FAQActivity.
 */
package com.callerix.android.shopping.uicases.faq

import android.annotation.SuppressLint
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
import com.callerix.android.shopping.databinding.FragmentFaqQuestionHealthBinding
import com.callerix.android.shopping.uicases.profilehealth.ProfileHealthActivity
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQQuestionHealthFragment :
    VioletFragment(),
    KoinComponent {
    /**
     * Lateinit: it is set on the first line of onCreateView, before any listener that reads it is
     * attached.
     */
    private lateinit var binding: FragmentFaqQuestionHealthBinding

    @SuppressLint("InlinedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFaqQuestionHealthBinding.inflate(inflater, container, false)

        // getColorCompat runs on the context, so a detached fragment leaves both bar colors
        // untouched.
        context?.getColorCompat(R.color.primary_lightest)?.let {
            activity?.window?.statusBarColor = it
            activity?.window?.navigationBarColor = it
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        binding.backBtn.setOnClickListener {
            val ctx = context
            if (ctx is FAQActivity) {
                ctx.onBackPressed()
            }
        }
        binding.healthBtn.setOnClickListener {
            // MessageQueueManager is resolved from Koin on every tap rather than held in a field.
            get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_HEALTH_SCREEN",
                        APITrackData("to health")
                    )
                )
            appStartActivity(ProfileHealthActivity::class.java) {
                // The Intent is tagged with HomeHighlight.PROFILE through putHomeHighlight before
                // the activity starts.
                putHomeHighlight(HomeHighlight.PROFILE)
            }
        }
        (context as? FAQActivity)?.apply {
            // Inside apply, this is the FAQActivity, so the permission check, the request and the
            // dial all use it as their context.
            binding.callBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_HEALTH_SCREEN",
                            APITrackData("phone")
                        )
                    )
                // Without the dial permission the tap ends with the permission request; the call
                // is not placed here.
                if (AppPermission.DIAL.checkPermissionGranted(this)) {
                    this.makeDial("88000000000")
                } else {
                    AppPermission.DIAL.requestPermission(this)
                }
            }
            binding.telegramBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_HEALTH_SCREEN",
                            APITrackData("telegram")
                        )
                    )
                this.openTelegram()
            }
            binding.mailBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_HEALTH_SCREEN",
                            APITrackData("mail")
                        )
                    )
                // openMail belongs to FAQActivity, which is why this listener exists only when
                // that activity hosts the fragment.
                this.openMail()
            }
        }
        return binding.root
    }
}
