/*
 * These are hand-written view bindings for the FAQ screens: each class looks up its views by id in
 * an inflated root, and its companion inflate builds that root from its own layout through
 * inflateBinding. Every class extends FAQContactsBinding, so every FAQ layout must contain the
 * call, Telegram and mail button ids besides its own. A missing id makes findViewById return null
 * into a non-null property, and the constructor then throws. The lookups run once, in the
 * constructor, base class first.
 */
package com.callerix.android.shopping.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.R

/** The phone, Telegram and mail buttons that every FAQ page includes. */
open class FAQContactsBinding(val root: View) {
    /**
     * Resolved in the base constructor before any subclass property, so a subclass can rely on
     * these three buttons already being set when its own lookups run.
     */
    val callBtn: View = root.findViewById(R.id.call_btn)
    val telegramBtn: View = root.findViewById(R.id.telegram_btn)
    val mailBtn: View = root.findViewById(R.id.mail_btn)
}

/**
 * Binding for the page that lists every question: the recycler of question cards plus four section
 * views, one of them a delivery block and three topic entries.
 */
class FragmentFaqAllQuestionsBinding(root: View) : FAQContactsBinding(root) {
    val recycler: RecyclerView = root.findViewById(R.id.recycler)
    val questionsBlockDelivery: View = root.findViewById(R.id.questions_block_delivery)
    val allQuestionsCompliments: View = root.findViewById(R.id.all_questions_compliments)
    val allQuestionsDelivery: View = root.findViewById(R.id.all_questions_delivery)
    val allQuestionsBonus: View = root.findViewById(R.id.all_questions_bonus)

    companion object {
        // With attach true the new root is added to parent. With a null parent nothing is
        // attached, and the root's layout attributes are not applied because there is no parent to
        // build layout params from.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqAllQuestionsBinding(inflater.inflateBinding(R.layout.fragment_faq_all_questions, parent, attach))
    }
}

/**
 * The bonus card, compliments and delivery topic pages need no views beyond the three contact
 * buttons inherited from the base class.
 */
class FragmentFaqAllBonusCardQuestionsBinding(root: View) : FAQContactsBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqAllBonusCardQuestionsBinding(inflater.inflateBinding(R.layout.fragment_faq_all_bonus_card_questions, parent, attach))
    }
}

class FragmentFaqAllComplimentsQuestionsBinding(root: View) : FAQContactsBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqAllComplimentsQuestionsBinding(inflater.inflateBinding(R.layout.fragment_faq_all_compliments_questions, parent, attach))
    }
}

class FragmentFaqAllDeliveryQuestionsBinding(root: View) : FAQContactsBinding(root) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqAllDeliveryQuestionsBinding(inflater.inflateBinding(R.layout.fragment_faq_all_delivery_questions, parent, attach))
    }
}

/**
 * The bonus card question page adds a back button and the view of its second step.
 */
class FragmentFaqQuestionBonusCardBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val step2: View = root.findViewById(R.id.step2)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionBonusCardBinding(inflater.inflateBinding(R.layout.fragment_faq_question_bonus_card, parent, attach))
    }
}

/**
 * The compliment question page adds a back button, its first step and a video button.
 */
class FragmentFaqQuestionComplimentBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val step1: View = root.findViewById(R.id.step1)
    val videoBtn: View = root.findViewById(R.id.video_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionComplimentBinding(inflater.inflateBinding(R.layout.fragment_faq_question_compliment, parent, attach))
    }
}

/**
 * The birthday compliments page adds a back button and the view of its first step.
 */
class FragmentFaqQuestionComplimentsOnBirthdayBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val step1: View = root.findViewById(R.id.step1)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionComplimentsOnBirthdayBinding(inflater.inflateBinding(R.layout.fragment_faq_question_compliments_on_birthday, parent, attach))
    }
}

/**
 * The delivery page adds a back button plus a more-questions button and the layout that goes with
 * it.
 */
class FragmentFaqQuestionDeliveryBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val moreQuestionsBtn: View = root.findViewById(R.id.more_questions_btn)
    val moreQuestionsLayout: View = root.findViewById(R.id.more_questions_layout)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionDeliveryBinding(inflater.inflateBinding(R.layout.fragment_faq_question_delivery, parent, attach))
    }
}

/**
 * The expenses, favorites, health and scanner pages share one shape: a back button plus one button
 * named after the page.
 */
class FragmentFaqQuestionExpensesBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val expensesBtn: View = root.findViewById(R.id.expenses_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionExpensesBinding(inflater.inflateBinding(R.layout.fragment_faq_question_expenses, parent, attach))
    }
}

class FragmentFaqQuestionFavoritesBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val favoritesBtn: View = root.findViewById(R.id.favorites_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionFavoritesBinding(inflater.inflateBinding(R.layout.fragment_faq_question_favorites, parent, attach))
    }
}

class FragmentFaqQuestionHealthBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val healthBtn: View = root.findViewById(R.id.health_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionHealthBinding(inflater.inflateBinding(R.layout.fragment_faq_question_health, parent, attach))
    }
}

class FragmentFaqQuestionScannerBinding(root: View) : FAQContactsBinding(root) {
    val backBtn: View = root.findViewById(R.id.back_btn)
    val scannerBtn: View = root.findViewById(R.id.scanner_btn)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            FragmentFaqQuestionScannerBinding(inflater.inflateBinding(R.layout.fragment_faq_question_scanner, parent, attach))
    }
}
