/*
 * Shows a fixed list of eight FAQ questions as FAQQuestionCard views, in either strip or grid
 * cells, and hands each tap the tapped question. The question ids match the ones
 * FAQActivity.openQuestion accepts.
 */
package com.callerix.android.shopping.uicases.faq

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.callerix.android.shopping.extensions.dp

data class APIFAQQuestion(val id: String?, val title: String?)

/** The fixed FAQ questions; flag true gives the strip's fixed-width cells, false the grid's. */
class FAQAdapter(private val context: Context, private val flag: Boolean = true) :
    RecyclerView.Adapter<FAQAdapter.Holder>() {

    class Holder(val card: FAQQuestionCard) : RecyclerView.ViewHolder(card)

    private val questions = listOf(
        APIFAQQuestion("bonus_card", "Как получить бонусную карту?"),
        APIFAQQuestion("compliment", "Что такое комплименты?"),
        APIFAQQuestion("compliments_on_birthday", "Комплименты на день рождения"),
        APIFAQQuestion("delivery", "Как работает доставка?"),
        APIFAQQuestion("expenses", "Где посмотреть мои расходы?"),
        APIFAQQuestion("favorites", "Как добавить товар в избранное?"),
        APIFAQQuestion("health", "Что такое профиль здоровья?"),
        APIFAQQuestion("scanner", "Как пользоваться сканером?")
    )
    /**
     * The handler is copied into each card on bind, so a handler set after cards are bound reaches
     * those cards only when they are bound again.
     */
    private var cellTap: ((APIFAQQuestion) -> Unit)? = null

    fun setCellTap(tap: (APIFAQQuestion) -> Unit) {
        cellTap = tap
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val card = FAQQuestionCard(context)
        // At density 3, 160 dp is 480 px; with flag false the cell stretches to the width of the
        // list.
        val width = if (flag) 160.dp else ViewGroup.LayoutParams.MATCH_PARENT
        card.layoutParams = RecyclerView.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The listener reads the card's current question and handler at tap time, so one listener
        // serves every rebinding of a recycled card. A card that was never bound does nothing when
        // tapped.
        card.setOnClickListener { card.question?.let { card.cellTap?.invoke(it) } }
        return Holder(card)
    }

    override fun getItemCount() = questions.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.card.question = questions[position]
        holder.card.cellTap = cellTap
        holder.card.uiQuestionText.text = questions[position].title
    }
}
