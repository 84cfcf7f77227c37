/*
 * Hosts the referral program screen in one container and reloads its data after a successful
 * result from another screen. On first creation it adds DefaultReferralProgramFragment.
 */
package com.callerix.android.shopping.uicases.referalprogram

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.callerix.android.shopping.R
import com.callerix.android.shopping.uicases.referalprogram.defaultreferralprogram.DefaultReferralProgramFragment

class ReferalProgramActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, DefaultReferralProgramFragment()).commit()
        }
    }

    /** Once the sign-in screen signs the user in, the referral data is loaded again. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 5037 with RESULT_OK reloads, passing the code the fragment already
        // holds; a null code asks the server for a new one.
        if (requestCode == 5037 && resultCode == RESULT_OK) {
            (supportFragmentManager.findFragmentById(R.id.container) as? DefaultReferralProgramFragment)
                ?.let { it.viewModel.doRefresh(it.data?.code) }
        }
    }
}
