/*
 * Combines a receipts list fragment and a receipt text view in one layout. The JSON extra and list
 * taps both feed the same showReceipt.
 */
package com.callerix.android.shopping.uicases.receipts

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.callerix.android.shopping.R
import com.callerix.android.shopping.models.v2.scanngo.ScanNGoReceiptsHistory
import com.google.gson.Gson
import com.ralrotro.violetcommon.extensions.clean
import com.ralrotro.violetcommon.extensions.visible

/** Lists the receipts and shows one: the one in the key.receipt extra, or the one tapped in the list. */
class ReceiptsInfoActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_receipts_info)
        // The extra holds the receipt as Gson JSON and is parsed on every creation, rotation
        // included.
        intent.getStringExtra("key.receipt")?.let { showReceipt(Gson().fromJson(it, ScanNGoReceiptsHistory::class.java)) }
        // This reuses the fragment restored after recreation instead of adding a second one, and
        // sets the tap handler on whichever instance it gets.
        val list = supportFragmentManager.findFragmentById(R.id.container) as? ReceiptsListFragment
            ?: ReceiptsListFragment().also { supportFragmentManager.beginTransaction().add(R.id.container, it).commit() }
        list.cellTap = ::showReceipt
    }

    private fun showReceipt(receipt: ScanNGoReceiptsHistory) {
        findViewById<TextView>(R.id.receipt).apply {
            // Null fields print as null, so a receipt without a store still shows that line.
            text = "Чек №${receipt.id}\n${receipt.date}\n${receipt.store}\n" +
                "Товаров: ${receipt.items_count}\nИтого: ${receipt.total?.clean()} ₽"
            visible()
        }
    }
}
