/*
 * Covers the receipts list and the referral program screens against the local API server. Receipts
 * load ten at a time, show a tapped receipt inside ReceiptsInfoActivity, and start that activity
 * when the list sits in another host; referral data is loaded, refreshed and used to open a link
 * or the sign-in screen. pullToRefresh fires SwipeRefreshLayout's private listener by reflection
 * in place of a finger pull.
 */
package com.callerix.android.shopping

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.uicases.receipts.ReceiptsInfoActivity
import com.callerix.android.shopping.uicases.receipts.ReceiptsListFragment
import com.callerix.android.shopping.uicases.referalprogram.ReferalProgramActivity
import com.callerix.android.shopping.uicases.referalprogram.defaultreferralprogram.DefaultReferralProgramFragment
import com.ralrotro.featureauth.uicases.phone.AuthActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReceiptsReferralTest : ScreenTest() {

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun pullToRefresh(refresher: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresher) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test fun receiptsPagesRefreshAndTap() {
        val activity = Robolectric.buildActivity(ReceiptsInfoActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("first page") { list.adapter!!.itemCount == 10 }
        // The detail view stays GONE until a receipt is tapped.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.receipt).visibility)

        // Scrolling far past the end asks for the next page, which brings the list to 12.
        list.scrollBy(0, 5000)
        waitUntil("next page") { list.adapter!!.itemCount == 12 }
        // Scrolling back and to the end again must not load past the last page, so the count stays
        // 12.
        list.scrollBy(0, -5000)
        list.scrollBy(0, 5000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(12, list.adapter!!.itemCount)

        pullToRefresh(activity.findViewById(R.id.refresher))
        // The refresh replaces the list with the first page instead of appending to it.
        waitUntil("reloaded list") { list.adapter!!.itemCount == 10 }

        // Back at the top, child 1 is list position 1.
        list.scrollToPosition(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        list.getChildAt(1).performClick()
        assertEquals("Чек №101\n2026-11-02\nМагазин у парка\nТоваров: 3\nИтого: 473.5 ₽", activity.text(R.id.receipt))
        // In this activity a tap fills the detail view and starts no other activity.
        assertEquals(null, shadowOf(activity.application).nextStartedActivity)
    }

    @Test fun receiptTapOutsideStartsReceiptsInfo() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow adds the fragment at once, so its list can be found right after.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ReceiptsListFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.recycler)
        waitUntil("first page") { list.adapter!!.itemCount == 10 }
        list.getChildAt(0).performClick()
        val started = shadowOf(host.application).nextStartedActivity
        assertEquals(ReceiptsInfoActivity::class.java.name, started.component!!.className)

        // Building ReceiptsInfoActivity from the started intent shows the tapped receipt, so the
        // intent carries which receipt was picked.
        val info = Robolectric.buildActivity(ReceiptsInfoActivity::class.java, started).setup().get()
        assertEquals("Чек №100\n2026-11-01\nМагазин на Ленина\nТоваров: 2\nИтого: 350 ₽", info.text(R.id.receipt))
    }

    @Test fun referralDataRefreshAndAction() {
        val activity = Robolectric.buildActivity(ReferalProgramActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as DefaultReferralProgramFragment
        waitUntil("referral data") { fragment.data != null }
        assertEquals("Пригласите друга и получите 500 баллов", activity.text(R.id.explanation))
        assertEquals("Акция действует до \n31 Jan 2027 (23:59)", activity.text(R.id.expiration_text_view))
        assertEquals("Приглашайте друзей", activity.text(R.id.title))
        assertEquals("Друг получит скидку на первый заказ", activity.text(R.id.subtitle))
        assertEquals("Войдите, чтобы пригласить", activity.text(R.id.stub_title))
        assertEquals("Поделиться кодом", activity.text(R.id.action_btn))
        // Kept to check that a refresh returns the same code.
        val code = fragment.data!!.code!!

        pullToRefresh(activity.findViewById(R.id.refresher))
        // Clearing data after the refresh call lets the wait below pass only on the reloaded
        // answer.
        fragment.data = null
        waitUntil("refreshed data") { fragment.data != null }
        assertEquals(code, fragment.data!!.code)

        activity.findViewById<View>(R.id.action_btn).performClick()
        shadowOf(activity.application).nextStartedActivity.let {
            assertEquals(Intent.ACTION_VIEW, it.action)
            // The action opens the button link, which ends with the code.
            assertEquals("https://shop.example/ref/$code", it.dataString)
        }
    }

    @Test fun referralWithoutLinkAsksToSignIn() {
        // Signed out, the server sends the button without a link, so the action asks for sign-in
        // instead.
        server.signedIn = false
        val activity = Robolectric.buildActivity(ReferalProgramActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container) as DefaultReferralProgramFragment
        waitUntil("referral data") { fragment.data != null }
        activity.findViewById<View>(R.id.action_btn).performClick()
        // Started for result; the screen sets the request code and turns off the city field.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthActivity::class.java.name, signIn.intent.component!!.className)
        assertEquals(5037, signIn.requestCode)
        assertEquals(false, signIn.intent.getBooleanExtra("key.show_city_field", true))

        server.signedIn = true
        // Dropping context makes the wait below pass only once the data is reloaded.
        fragment.data = fragment.data!!.copy(context = null)
        // The result is handed back directly, as if sign-in succeeded, without running
        // AuthActivity; the screen then reloads the referral.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        waitUntil("data after sign-in") { fragment.data?.context?.button?.url != null }
        assertTrue(fragment.data!!.context!!.button!!.url!!.endsWith(fragment.data!!.code!!))
    }
}
