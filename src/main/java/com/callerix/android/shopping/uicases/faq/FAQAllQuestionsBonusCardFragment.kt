/*
 * Shows the bonus-card FAQ page, which apart from its buttons is static layout. It tints the host
 * activity's system bars and wires the phone, Telegram and mail contact buttons. Each tap pushes a
 * track event tagged "FAQ_ALL_BONUS_QUESTIONS_SCREEN" with an id for the contact used, then acts.
 * The buttons are bound only when the fragment sits in FAQActivity, which provides openTelegram
 * and openMail; in any other host they get no listeners at all.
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
import com.callerix.android.shopping.databinding.FragmentFaqAllBonusCardQuestionsBinding
import org.koin.core.KoinComponent

class FAQAllQuestionsBonusCardFragment : VioletFragment(), KoinComponent {
    /**
     * Set only as the last step of onCreateView; until then that method uses a local binding of
     * the same name.
     */
    private lateinit var binding: FragmentFaqAllBonusCardQuestionsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = FragmentFaqAllBonusCardQuestionsBinding.inflate(inflater, container, false)

        // With no context attached, the bar colours and flags are left unchanged.
        context?.let { context ->
            activity?.window?.statusBarColor =
                context.getColorCompat(R.color.toolbar_background)
            activity?.window?.navigationBarColor =
                context.getColorCompat(R.color.background_screen)

            // Assigning systemUiVisibility overwrites any flags set before. The light navigation
            // bar flag exists only from API 26, hence the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val flags = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                activity?.window?.decorView?.systemUiVisibility = flags
            }
        }

        (context as? FAQActivity)?.let { faqActivity ->
            binding.callBtn.setOnClickListener {
                getKoin().get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_ALL_BONUS_QUESTIONS_SCREEN",
                            APITrackData("phone")
                        )
                    )
                // A missing dial permission turns the first tap into a permission request only.
                // The call starts on a later tap, once the user has granted it.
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
                            "FAQ_ALL_BONUS_QUESTIONS_SCREEN",
                            APITrackData("telegram")
                        )
                    )
                faqActivity.openTelegram()
            }

            binding.mailBtn.setOnClickListener {
                getKoin().get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_ALL_BONUS_QUESTIONS_SCREEN",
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
