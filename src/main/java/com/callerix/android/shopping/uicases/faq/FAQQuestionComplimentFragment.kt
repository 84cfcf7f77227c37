/*
 * Builds the compliment FAQ screen inside FAQActivity, with the same window tinting, back button
 * and tracked phone, mail and Telegram contacts as the bonus-card screen. It adds a delivery step
 * whose visibility comes from the current store's city flags. It also adds a video button that
 * opens an external link and is hidden when the app's package name matches a pattern. All
 * visibility decisions are made once, when the view is created.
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
import com.ralrotro.violetcommon.extensions.gone
import com.ralrotro.violetcommon.extensions.makeDial
import com.ralrotro.violetcommon.extensions.openLinkActivity
import com.ralrotro.violetcommon.extensions.visible
import com.ralrotro.violetcommon.utils.AppPermission
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqQuestionComplimentBinding
import com.callerix.android.shopping.managers.StoreManager
import java.util.regex.Matcher
import java.util.regex.Pattern
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQQuestionComplimentFragment : VioletFragment(), KoinComponent {

  private lateinit var binding: FragmentFaqQuestionComplimentBinding

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    binding = FragmentFaqQuestionComplimentBinding.inflate(inflater, container, false)

    context?.let{
      val color = it.getColorCompat(R.color.primary_lightest)
      activity?.window?.statusBarColor = color
      activity?.window?.navigationBarColor = color
    }

    // API 26 is needed for the light navigation bar flag; the assignment overwrites any other
    // system UI flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      activity?.window?.decorView?.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
    }

    // Only an explicit true shows the step; a missing store, city or flags object hides it.
    if (get<StoreManager>().data?.city?.flags?.has_delivery == true) {
      binding.step1.visible()
    } else {
      binding.step1.gone()
    }

    binding.backBtn.setOnClickListener {
      (context as? FAQActivity)?.onBackPressed()
    }

    // The video button is hidden when the package name matches the futfud app id
    val pckName = context?.applicationContext?.packageName
    // With no package name, neither branch runs and the button keeps its layout visibility.
    if (pckName != null) {
      val pckNameMatcher: Matcher = Pattern.compile("com.ralrotro.futfud").matcher(pckName)
      if (pckNameMatcher.find()) {
        if (pckNameMatcher.group(0) != null) {
          binding.videoBtn.gone()
        }
      } else {
        binding.videoBtn.visible()
      }
    }

    // The listener is set even when the button is hidden, so it only fires where the button stays
    // visible.
    binding.videoBtn.setOnClickListener {
      get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_COMPLIMENT_SCREEN", APITrackData("toVideo")))
      context?.openLinkActivity("https://www.youtube.com/shorts/example")
    }

    (context as? FAQActivity)?.let { activity ->
      binding.callBtn.setOnClickListener {
        // As with the other contacts, the call is tracked before the permission check, and a
        // missing permission is only requested, with no call on that tap.
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_COMPLIMENT_SCREEN", APITrackData("phone")))

        if(!AppPermission.DIAL.checkPermissionGranted(activity)) AppPermission.DIAL.requestPermission(activity)
        else activity.makeDial("88000000000")
      }
      binding.mailBtn.setOnClickListener {
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_COMPLIMENT_SCREEN", APITrackData("mail")))
        activity.openMail()
      }
      binding.telegramBtn.setOnClickListener {
        get<MessageQueueManager>().pushTrackEvent(MQPayload("FAQ_COMPLIMENT_SCREEN", APITrackData("telegram")))
        activity.openTelegram()
      }
    }

    return binding.root
  }
}
