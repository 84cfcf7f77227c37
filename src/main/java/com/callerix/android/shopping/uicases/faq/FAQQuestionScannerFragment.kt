/*
 * Shows the FAQ answer about the goods scanner. onCreateView inflates the binding, sets the host
 * window's bar colors and light-bar flags, and attaches listeners. Every listener reports a
 * FAQ_SCANNER_SCREEN event before doing its work. The scanner button launches
 * GoodsScannerActivity, and back, phone, Telegram and mail go through the hosting FAQActivity, the
 * last three only when that cast succeeds.
 */
package com.callerix.android.shopping.uicases.faq

import android.annotation.SuppressLint
import android.content.Intent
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
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqQuestionScannerBinding
import com.callerix.android.shopping.uicases.homescanner.GoodsScannerActivity
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQQuestionScannerFragment :
    VioletFragment(),
    KoinComponent {
    private lateinit var binding: FragmentFaqQuestionScannerBinding

    /**
     * The light-bar flags are newer than some supported API levels; the SDK_INT check below keeps
     * them off older devices.
     */
    @SuppressLint("InlinedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFaqQuestionScannerBinding.inflate(inflater, container, false)

        context?.getColorCompat(R.color.primary_lightest)?.let {
            activity?.window?.statusBarColor = it
            activity?.window?.navigationBarColor = it
        }

        // Below API 26 the decor view keeps its existing flags, and only the colors above apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        // The context is read on each tap, so a fragment that is detached by then, or hosted
        // elsewhere, ignores the tap.
        binding.backBtn.setOnClickListener {
            val ctx = context
            if (ctx is FAQActivity) {
                ctx.onBackPressed()
            }
        }
        binding.scannerBtn.setOnClickListener {
            // The event label "to scanner" marks this tap as navigation, distinct from the phone,
            // telegram and mail labels below.
            get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_SCANNER_SCREEN",
                        APITrackData("to scanner")
                    )
                )
            appStartActivity(GoodsScannerActivity::class.java) {
                // Reuse the scanner if it is already on top of the stack
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
        (context as? FAQActivity)?.apply {
            // If the context is not FAQActivity, the call, Telegram and mail buttons get no
            // listener at all.
            binding.callBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_SCANNER_SCREEN",
                            APITrackData("phone")
                        )
                    )
                if (AppPermission.DIAL.checkPermissionGranted(this)) {
                    this.makeDial("88000000000")
                } else {
                    // The dial waits for permission: without it this tap only asks, and the number
                    // is dialed on a later tap once the permission is granted.
                    AppPermission.DIAL.requestPermission(this)
                }
            }
            binding.telegramBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_SCANNER_SCREEN",
                            APITrackData("telegram")
                        )
                    )
                // openTelegram is an FAQActivity member, reached through the apply receiver.
                this.openTelegram()
            }
            binding.mailBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_SCANNER_SCREEN",
                            APITrackData("mail")
                        )
                    )
                this.openMail()
            }
        }
        return binding.root
    }
}
