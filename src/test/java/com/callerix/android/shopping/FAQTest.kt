/*
 * Drives the FAQ screen under Robolectric against the local API server that ScreenTest opens for
 * each test, launching FAQActivity with a question key and checking which fragment, blocks and
 * buttons appear. Small extensions on FAQActivity read the fragment in the container, tap a view
 * inside it and apply queued fragment transactions, while nextStarted pops the intents the screen
 * starts. Tracked taps reach the server over HTTP off the main thread, so event checks go through
 * waitUntil, which idles the main looper until the server's list matches.
 */
package com.callerix.android.shopping

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.managers.APICity
import com.callerix.android.shopping.managers.APIStore
import com.callerix.android.shopping.managers.APIStoreFlags
import com.callerix.android.shopping.managers.StoreManager
import com.callerix.android.shopping.stubserver.ApiStubServer
import com.callerix.android.shopping.uicases.faq.FAQActivity
import com.callerix.android.shopping.uicases.faq.FAQAllQuestionFragment
import com.callerix.android.shopping.uicases.faq.FAQAllQuestionsComplimentsFragment
import com.callerix.android.shopping.uicases.faq.FAQHorizontalView
import com.callerix.android.shopping.uicases.faq.FAQQuestionDeliveryFragment
import com.callerix.android.shopping.uicases.goodslist.GoodsListActivity
import com.callerix.android.shopping.uicases.goodslist.GoodsListArguments
import com.callerix.android.shopping.uicases.homescanner.GoodsScannerActivity
import com.callerix.android.shopping.uicases.profilehealth.ProfileHealthActivity
import com.callerix.android.shopping.uicases.profilestat.ProfileStatisticsActivity
import com.ralrotro.featureauth.interactor.ProfileRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FAQTest : ScreenTest() {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setup() runs create, start and resume, so the page can be read as soon as this returns.
     */
    private fun launch(question: String): FAQActivity =
        Robolectric.buildActivity(FAQActivity::class.java, Intent().putExtra(FAQActivity.QUESTION, question)).setup().get()

    /**
     * Always the fragment now in R.id.container; the !! makes a test fail at once if the screen
     * shows none.
     */
    private val FAQActivity.page: Fragment get() = supportFragmentManager.findFragmentById(R.id.container)!!

    /**
     * executePendingTransactions applies any fragment switch the click queued, so the next read of
     * page sees the new fragment rather than the old one.
     */
    private fun FAQActivity.tap(id: Int) {
        page.requireView().findViewById<View>(id).performClick()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * True only for VISIBLE: GONE and INVISIBLE both count as hidden, and the parents' visibility
     * is not checked.
     */
    private fun FAQActivity.shown(id: Int) = page.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Pops the oldest intent not yet read, so calls must follow the order in which the screen
     * starts activities; it gives null once none is left.
     */
    private fun nextStarted() = shadowOf(app).nextStartedActivity

    @Test fun allQuestionsGridCategoriesAndContacts() {
        // The city must have delivery before launch, or the delivery block stays hidden, as the
        // next test shows.
        StoreManager(app).data = APIStore(city = APICity(flags = APIStoreFlags(has_delivery = true)))
        val activity = launch("all")
        assertTrue(activity.shown(R.id.questions_block_delivery))

        val grid = activity.page.requireView().findViewById<RecyclerView>(R.id.recycler)
        assertEquals(8, grid.adapter!!.itemCount)
        grid.getChildAt(3).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        assertTrue(activity.page is FAQQuestionDeliveryFragment)
        activity.tap(R.id.back_btn)
        assertTrue(activity.page is FAQAllQuestionFragment)

        // Without the CALL_PHONE grant the first tap only asks for it; Robolectric records that
        // request as a started intent with the permission-request action, which must be popped
        // before the call intent can be read.
        activity.tap(R.id.call_btn)
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted().action)
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        // After the grant the same button starts ACTION_CALL; both taps are tracked as phone.
        activity.tap(R.id.call_btn)
        nextStarted().let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:80000000000", it.dataString) }
        activity.tap(R.id.telegram_btn)
        assertEquals(app.getString(R.string.support_telegram), nextStarted().dataString)
        activity.tap(R.id.mail_btn)
        nextStarted().let { assertEquals(Intent.ACTION_SENDTO, it.action); assertEquals("mailto:support@shop.example", it.dataString) }

        activity.tap(R.id.all_questions_compliments)
        assertTrue(activity.page is FAQAllQuestionsComplimentsFragment)
        // Six taps were tracked in order: the delivery category, two phone taps, telegram, mail
        // and the compliments link; waiting for the count first lets every HTTP post arrive before
        // the list is compared.
        waitUntil("tracked events") { server.eventValues("FAQ_ALL_QUESTION_SCREEN").size == 6 }
        assertEquals(listOf("delivery", "phone", "phone", "telegram", "mail", "all_compliments"),
            server.eventValues("FAQ_ALL_QUESTION_SCREEN"))
    }

    @Test fun deliveryBlockAndStepsFollowStoreAndProfile() {
        // With no store data set the delivery block is hidden; each launch builds a new activity,
        // so a setting changed later only shows from the next launch.
        assertTrue(!launch("all").shown(R.id.questions_block_delivery))
        assertTrue(!launch("compliment").shown(R.id.step1))
        assertTrue(launch("compliment").shown(R.id.video_btn))
        assertTrue(!launch("bonus_card").shown(R.id.step2))
        // The profile flag and the delivery store are set together, so this test does not tell
        // which of the two makes each step appear.
        ProfileRepository(app).loymaxRegEnabled = true
        StoreManager(app).data = APIStore(city = APICity(flags = APIStoreFlags(has_delivery = true)))
        assertTrue(launch("bonus_card").shown(R.id.step2))
        assertTrue(launch("compliments_on_birthday").shown(R.id.step1))
    }

    @Test fun deliveryPageRevealsMoreQuestions() {
        val activity = launch("delivery")
        assertTrue(!activity.shown(R.id.more_questions_layout))
        activity.tap(R.id.more_questions_btn)
        assertTrue(activity.shown(R.id.more_questions_layout))
        assertTrue(!activity.shown(R.id.more_questions_btn))
    }

    @Test fun questionButtonsStartTheirScreens() {
        launch("expenses").tap(R.id.expenses_btn)
        nextStarted().let {
            assertEquals(ProfileStatisticsActivity::class.java.name, it.component!!.className)
            assertEquals("PROFILE", it.getStringExtra("key.home_highlight"))
        }
        launch("favorites").tap(R.id.favorites_btn)
        nextStarted().let {
            assertEquals(GoodsListActivity::class.java.name, it.component!!.className)
            assertEquals("Избранное", it.getStringExtra("key.title"))
            assertEquals(GoodsListArguments("type_collection", "favorites"), it.getSerializableExtra("key.goods_list_args"))
        }
        launch("health").tap(R.id.health_btn)
        assertEquals(ProfileHealthActivity::class.java.name, nextStarted().component!!.className)
        launch("scanner").tap(R.id.scanner_btn)
        nextStarted().let {
            assertEquals(GoodsScannerActivity::class.java.name, it.component!!.className)
            assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, it.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        waitUntil("tracked taps") { server.eventValues("FAQ_SCANNER_SCREEN") == listOf("to scanner") }
        assertEquals(listOf("to favorites"), server.eventValues("FAQ_FAVORITES_SCREEN"))
    }

    @Test fun trackedEventWaitsInQueueWhileServerIsDown() {
        server.close()
        val activity = launch("expenses")
        activity.tap(R.id.expenses_btn)
        // The sleep and idle let the failed send run before a new server opens on the same default
        // port.
        Thread.sleep(300)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Assigning the field means ScreenTest closes this new server after the test.
        server = ApiStubServer()
        activity.tap(R.id.telegram_btn)
        // Both taps are tracked under the expenses screen, and the one made while the server was
        // down still arrives, ahead of the later one.
        waitUntil("queued events") { server.eventValues("FAQ_EXPENSES_SCREEN") == listOf("to expenses", "telegram") }
    }

    @Test fun horizontalStripOpensFAQ() {
        val activity = launch("all")
        // Built with the activity as its context and shown as its content; idling lets its list
        // load before children are tapped.
        val strip = FAQHorizontalView(activity)
        activity.setContentView(strip)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        strip.findViewById<TextView>(R.id.btn_all).performClick()
        assertEquals("all", nextStarted().getStringExtra(FAQActivity.QUESTION))
        strip.findViewById<RecyclerView>(R.id.questions_recycler).getChildAt(1).performClick()
        nextStarted().let {
            assertEquals(FAQActivity::class.java.name, it.component!!.className)
            assertEquals("compliment", it.getStringExtra(FAQActivity.QUESTION))
        }
    }
}
