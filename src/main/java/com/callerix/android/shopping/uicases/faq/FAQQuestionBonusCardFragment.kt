/*
 * Shows the bonus-card FAQ screen inside FAQActivity: it inflates the binding, tints the host
 * window, and wires the back, phone, mail and Telegram buttons. Each contact tap pushes a tracking
 * event tagged with the screen and channel, then hands the action to the activity. Step two is
 * shown from a ProfileRepository flag that is read once, when the view is created.
 */
package com.callerix.android.shopping.uicases.faq

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralrotro.featureauth.interactor.ProfileRepository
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
import com.callerix.android.shopping.databinding.FragmentFaqQuestionBonusCardBinding
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQQuestionBonusCardFragment : VioletFragment(), KoinComponent{

  private lateinit var binding: FragmentFaqQuestionBonusCardBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    binding = FragmentFaqQuestionBonusCardBinding.inflate(inflater, container, false)

    // The window belongs to the host activity, so these colors outlast this screen; this is
    // skipped when no context is attached.
    context?.let{
      val color = it.getColorCompat(R.color.primary_lightest)
      activity?.window?.statusBarColor = color
      activity?.window?.navigationBarColor = color
    }

    // The light navigation bar flag needs API 26; this assignment replaces all other system UI
    // flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      activity?.window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    binding.backBtn.setOnClickListener {
      (context as? FAQActivity)?.onBackPressed()
    }

    if (get<ProfileRepository>().loymaxRegEnabled) {
      binding.step2.visible()
    } else {
      binding.step2.gone()
    }

    (context as? FAQActivity)?.let { activity ->
      binding.callBtn.setOnClickListener {
        // Listeners exist only when the host is FAQActivity. The event is pushed first, so taps
        // that only request permission are still tracked.
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_BONUS_CARD_SCREEN", APITrackData("phone")))

        // Without dial permission, the tap only requests it and dials nothing.
        if(!AppPermission.DIAL.checkPermissionGranted(activity)) AppPermission.DIAL.requestPermission(activity)
        else activity.makeDial("88000000000")
      }
      binding.mailBtn.setOnClickListener {
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_BONUS_CARD_SCREEN", APITrackData("mail")))
        activity.openMail()
      }
      binding.telegramBtn.setOnClickListener {
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_BONUS_CARD_SCREEN", APITrackData("telegram")))
        activity.openTelegram()
      }
    }

    return binding.root
  }
}
