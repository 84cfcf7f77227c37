/*
 * Two bottom sheets built on the sheet_fishki layout, which has a title, a text and an action
 * button. One confirms a chips write-off for an offer; the other shows the promotion rules. Each
 * takes its data as a constructor argument and fills the views once, in onCreateView.
 */
package com.callerix.android.shopping.uicases.fishki.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.fishki.APIChipsInfo
import com.callerix.android.shopping.uicases.fishki.APIWriteoffOffer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralrotro.violetcommon.extensions.clean

/** Offers a product for chips; its button runs the action set and closes the sheet. */
class FishkiSpendBottomSheet(private val offer: APIWriteoffOffer) : BottomSheetDialogFragment() {
    /**
     * Kept only in memory; with no action set, the button still closes the sheet.
     */
    private var action: (() -> Unit)? = null

    fun setAction(action: () -> Unit) {
        this.action = action
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_fishki, container, false)
        view.findViewById<TextView>(R.id.title).text = offer.name
        // With 40 chips the text begins "Спишем 40 фишек"; any null field prints as null.
        view.findViewById<TextView>(R.id.text).text =
            "Спишем ${offer.chips} фишек: ${offer.discount_price?.clean()} ₽ вместо ${offer.price?.clean()} ₽"
        view.findViewById<TextView>(R.id.action_btn).setOnClickListener {
            // The action runs first, and the sheet is dismissed after it returns.
            action?.invoke()
            dismiss()
        }
        return view
    }
}

/** The promotion's rules: how chips are earned and what the collection offers. */
class FishkiRulesBottomSheet(private val info: APIChipsInfo) : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.sheet_fishki, container, false)
        view.findViewById<TextView>(R.id.title).text = info.collection?.info?.title
        view.findViewById<TextView>(R.id.text).text =
            "1 фишка за каждые ${info.chip_getting_cost?.clean()} ₽ в чеке до ${info.promo_period?.end}.\n" +
                info.collection?.info?.description.orEmpty()
        view.findViewById<TextView>(R.id.action_btn).apply {
            // The shared layout's button is relabelled here, and it only closes the sheet.
            text = "Понятно"
            setOnClickListener { dismiss() }
        }
        return view
    }
}
