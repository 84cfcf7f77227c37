/*
 * A rounded card for one FAQ question: it inflates view_faq_cell into itself with a 6 dp radius
 * and the surface color, and exposes text and icon views plus a question and a tap callback for
 * callers to set.
 */
package com.callerix.android.shopping.uicases.faq

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.ralrotro.violetcommon.extensions.getColorCompat
import com.ralrotro.violetui.ui.bindView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.extensions.dp

class FAQQuestionCard constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1
) : CardView(context, attrs, defStyleAttr) {

  /**
   * Kotlin runs initializers in declaration order, so this runs before the bindView properties
   * below and the child views already exist.
   */
  init {
    inflate(context, R.layout.view_faq_cell, this)
    radius = 6f.dp
    setCardBackgroundColor(
      context.getColorCompat(R.color.surface)
    )
  }

  val uiQuestionText by bindView<FAQQuestionCard, TextView>(R.id.question_text)

  val uiIcon by bindView<FAQQuestionCard, ImageView>(R.id.image)

  var question: APIFAQQuestion? = null
  var cellTap: ((APIFAQQuestion) -> Unit)? = null

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
  }

}
