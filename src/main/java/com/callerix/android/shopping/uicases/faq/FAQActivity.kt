/*
 * Opens FAQ pages as fragments in one container, choosing each page by its string id, and launches
 * the support Telegram link and the mail composer.
 */
package com.callerix.android.shopping.uicases.faq

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.callerix.android.shopping.R
import com.ralrotro.violetcommon.extensions.openLinkActivity

/** Hosts the FAQ pages in one container; the QUESTION extra names the first page. */
class FAQActivity : AppCompatActivity() {

    companion object {
        const val QUESTION = "key.question"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // This runs only on a fresh start. After recreation the fragment manager restores the
        // current page and the back stack, and opening the page again would stack a duplicate.
        if (savedInstanceState == null) openQuestion(intent.getStringExtra(QUESTION) ?: "all")
    }

    /** Shows the page for the id; every page after the first goes on the back stack. */
    fun openQuestion(id: String) {
        // An unknown id returns before any transaction, so the screen stays as it is. On first
        // launch with an unknown extra, the container stays empty.
        val fragment: Fragment = when (id) {
            "all" -> FAQAllQuestionFragment()
            "all_compliments" -> FAQAllQuestionsComplimentsFragment()
            "all_delivery" -> FAQAllQuestionsDeliveryFragment()
            "all_bonus_card" -> FAQAllQuestionsBonusCardFragment()
            "bonus_card" -> FAQQuestionBonusCardFragment()
            "compliment" -> FAQQuestionComplimentFragment()
            "compliments_on_birthday" -> FAQQuestionComplimentsOnBirthdayFragment()
            "delivery" -> FAQQuestionDeliveryFragment()
            "expenses" -> FAQQuestionExpensesFragment()
            "favorites" -> FAQQuestionFavoritesFragment()
            "health" -> FAQQuestionHealthFragment()
            "scanner" -> FAQQuestionScannerFragment()
            else -> return
        }
        val transaction = supportFragmentManager.beginTransaction().replace(R.id.container, fragment)
        // The first page is not put on the back stack, so Back from it closes the activity. Each
        // later page is stacked under its own id, so Back returns to the page before it.
        if (supportFragmentManager.findFragmentById(R.id.container) != null) transaction.addToBackStack(id)
        transaction.commit()
    }

    fun openTelegram() {
        openLinkActivity(getString(R.string.support_telegram))
    }

    fun openMail() {
        // ACTION_SENDTO with a mailto URI is handled only by mail apps. With none installed,
        // startActivity throws ActivityNotFoundException.
        startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_mail))))
    }
}
