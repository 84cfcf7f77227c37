/*
 * Checks the chips screen against the local API server: the info block, the balance, the paged
 * product list, pull-to-refresh, spending chips on a product and the rules sheet. launch waits
 * until the first page and the balance have come from the server, and every later check that
 * depends on a server answer goes through waitUntil.
 */
package com.callerix.android.shopping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.callerix.android.shopping.uicases.fishki.FishkiActivity
import com.callerix.android.shopping.uicases.fishki.FishkiFragment
import com.callerix.android.shopping.uicases.fishki.ProgressLineView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrotro.violetnetwork.interractors.isInProgress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FishkiTest : ScreenTest() {
    private lateinit var activity: FishkiActivity

    private fun launch() {
        activity = Robolectric.buildActivity(FishkiActivity::class.java).setup().get()
        // The server sends products five to a page, so five items mean the first page has arrived.
        waitUntil("first page and balance") { list.adapter!!.itemCount >= 5 && text(R.id.balance_amount) == "30" }
    }

    private val list get() = activity.findViewById<RecyclerView>(R.id.recycler)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Null until a sheet with that tag is shown.
     */
    private fun sheet(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as BottomSheetDialogFragment?

    private fun tapProduct(position: Int) {
        // A child index equals the list position only while no rows are scrolled off the top.
        list.getChildAt(position).performClick()
    }

    @Test fun infoBalancePagesAndRefresh() {
        launch()
        waitUntil("info") { text(R.id.collection_title) == "Коллекция посуды" }
        assertEquals("Акция действует до \n31 Dec 2026 (23:59)", text(R.id.expiration_text_view))
        assertEquals("500 ₽ = 1 фишка", text(R.id.how_much_text))
        assertEquals("Посуда за фишки", text(R.id.banner_text))
        assertEquals("до -29%", text(R.id.banner_percent))
        assertEquals("Копите фишки\n\n1 фишка за каждые 500 ₽\nскидка до 29%", text(R.id.promotion_text))
        assertEquals("Доступно 12 из 13 товаров", text(R.id.items_available))
        waitUntil("banner image") { activity.findViewById<ImageView>(R.id.banner_background).drawable != null }
        // At balance 30, 12 of 13 products are affordable, so the bar fills 12/13.
        assertEquals(12f / 13, activity.findViewById<ProgressLineView>(R.id.progress_view).fraction)
        waitUntil("balance event") { server.eventValues("CHIPS_SCREEN") == listOf("Balance: 30") }

        val scroll = activity.findViewById<NestedScrollView>(R.id.scroll)
        // Scrolling the outer view to its bottom loads the next page; with 13 products in pages of
        // five the loop runs twice, 5 to 10 and then 10 to 13.
        while (list.adapter!!.itemCount < 13) {
            val shown = list.adapter!!.itemCount
            scroll.scrollTo(0, scroll.getChildAt(0).height)
            waitUntil("next page after $shown") { list.adapter!!.itemCount > shown }
        }
        // Scrolling up and back down asks for more again; with no page past the last, the request
        // ends and the count stays 13.
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, scroll.getChildAt(0).height)
        waitUntil("no page past the last") { !viewModel.request.isInProgress }
        assertEquals(13, list.adapter!!.itemCount)

        server.balance = 3.0
        val refresher = activity.findViewById<SwipeRefreshLayout>(R.id.refresher)
        // SwipeRefreshLayout keeps its listener in a private field, so reflection calls onRefresh
        // as a pull would; this does not set isRefreshing, so the check below shows the screen
        // sets it itself.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresher) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertEquals(true, refresher.isRefreshing)
        waitUntil("reloaded balance") { text(R.id.balance_amount) == "3" && !refresher.isRefreshing }
        // Balance 3 leaves two affordable products, and the reload sends a second balance event.
        assertEquals("Доступно 2 из 13 товаров", text(R.id.items_available))
        waitUntil("balance events") { server.eventValues("CHIPS_SCREEN") == listOf("Balance: 30", "Balance: 3") }
    }

    private val viewModel get() = (activity.supportFragmentManager.fragments.first() as FishkiFragment).viewModel

    @Test fun spendChipsAndRules() {
        launch()
        tapProduct(0)
        // The first product sends a spend event but opens no sheet.
        waitUntil("events") { server.eventValues("CHIPS_SPEND").size == 1 }
        assertNull(sheet("spend"))

        tapProduct(1)
        waitUntil("spend sheet") { sheet("spend")?.view != null }
        val spend = sheet("spend")!!.requireView()
        assertEquals("Сковорода 24 см", spend.findViewById<TextView>(R.id.title).text.toString())
        // The price matches 2490 × (1 − 0.29) = 1767.9, rounded to 1768.
        assertEquals("Спишем 20 фишек: 1768 ₽ вместо 2490 ₽", spend.findViewById<TextView>(R.id.text).text.toString())
        spend.findViewById<View>(R.id.action_btn).performClick()
        // Spending 20 of 30 leaves 10, and six products stay affordable.
        waitUntil("spent") { text(R.id.balance_amount) == "10" }
        assertEquals("Списано 20 фишек за «Сковорода 24 см»", ShadowToast.getTextOfLatestToast())
        assertEquals("Доступно 6 из 13 товаров", text(R.id.items_available))

        tapProduct(2)
        waitUntil("second spend sheet") { sheet("spend")?.view != null }
        sheet("spend")!!.requireView().findViewById<View>(R.id.action_btn).performClick()
        // This product needs 25 chips, more than the 10 left, so the server refuses and the
        // balance is unchanged.
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "Недостаточно фишек: нужно 25" }
        assertEquals(10.0, server.balance, 0.0)

        activity.findViewById<View>(R.id.banner).performClick()
        waitUntil("rules sheet") { sheet("rules")?.view != null }
        assertEquals("Коллекция посуды", sheet("rules")!!.requireView().findViewById<TextView>(R.id.title).text.toString())
    }
}
