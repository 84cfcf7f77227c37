/*
 * Hosts FishkiFragment in the shared container layout. It adds the fragment only on a fresh start,
 * so a recreated activity keeps the fragment that the fragment manager restored.
 */
package com.callerix.android.shopping.uicases.fishki

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.callerix.android.shopping.R

class FishkiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, FishkiFragment()).commit()
        }
    }
}
