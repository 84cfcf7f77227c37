/*
 * Shows the FAQ answer about favorites and wires its buttons. onCreateView inflates the binding,
 * recolors the host window's bars, then attaches click handlers. Each handler first pushes a
 * tracking event tagged FAQ_FAVORITES_SCREEN through a MessageQueueManager fetched from Koin, then
 * acts. The favorites button opens GoodsListActivity, while back and the phone, Telegram and mail
 * buttons hand off to the hosting FAQActivity.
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
import com.ralrotro.violetui.ui.VioletFragment
import com.callerix.android.shopping.R
import com.callerix.android.shopping.databinding.FragmentFaqQuestionFavoritesBinding
import com.callerix.android.shopping.extensions.putTitle
import com.callerix.android.shopping.uicases.goodslist.GoodsListActivity
import com.callerix.android.shopping.uicases.goodslist.GoodsListArguments
import com.callerix.android.shopping.uicases.goodslist.putGoodsListArgs
import org.koin.core.KoinComponent
import org.koin.core.get

class FAQQuestionFavoritesFragment :
    VioletFragment(),
    KoinComponent {
    private lateinit var binding: FragmentFaqQuestionFavoritesBinding

    @SuppressLint("InlinedApi")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentFaqQuestionFavoritesBinding.inflate(inflater, container, false)

        // The color goes on the activity window, not the fragment, so it stays after this fragment
        // leaves unless another screen resets it; without a context nothing changes.
        context?.getColorCompat(R.color.primary_lightest)?.let {
            activity?.window?.statusBarColor = it
            activity?.window?.navigationBarColor = it
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Plain assignment clears every other system UI flag on the decor view. The API 26
            // check covers the navigation-bar flag, the newer of the two, which is why the lint
            // warning is suppressed.
            activity?.window?.decorView?.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }

        binding.backBtn.setOnClickListener {
            val ctx = context
            // Back is forwarded only when the host is FAQActivity; under any other host the tap
            // does nothing.
            if (ctx is FAQActivity) {
                ctx.onBackPressed()
            }
        }
        binding.favoritesBtn.setOnClickListener {
            get<MessageQueueManager>()
                .pushTrackEvent(
                    MQPayload(
                        "FAQ_FAVORITES_SCREEN",
                        APITrackData("to favorites")
                    )
                )
            // The lambda configures the launch Intent: the title and GoodsListArguments are packed
            // into one Bundle, which putExtras merges into the Intent's extras.
            appStartActivity(GoodsListActivity::class.java) {
                Bundle().apply {
                    putTitle("Избранное")
                    putGoodsListArgs(
                        GoodsListArguments(
                            mode = "type_collection",
                            favorites_type = "favorites"
                        )
                    )
                }.let { extras -> this.putExtras(extras) }
            }
        }
        (context as? FAQActivity)?.apply {
            // These three listeners are set only when the host is FAQActivity, because the dial,
            // Telegram and mail actions run on that activity.
            binding.callBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_FAVORITES_SCREEN",
                            APITrackData("phone")
                        )
                    )
                if (AppPermission.DIAL.checkPermissionGranted(this)) {
                    this.makeDial("88000000000")
                } else {
                    // A tap without the dial permission only requests it; no call is placed on
                    // this tap.
                    AppPermission.DIAL.requestPermission(this)
                }
            }
            binding.telegramBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_FAVORITES_SCREEN",
                            APITrackData("telegram")
                        )
                    )
                this.openTelegram()
            }
            binding.mailBtn.setOnClickListener {
                get<MessageQueueManager>()
                    .pushTrackEvent(
                        MQPayload(
                            "FAQ_FAVORITES_SCREEN",
                            APITrackData("mail")
                        )
                    )
                this.openMail()
            }
        }
        return binding.root
    }
}
