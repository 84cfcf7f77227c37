/*
 * Stand-in for the sign-in screen, which lies outside this app's part and is not rebuilt here: it
 * signs nobody in and finishes at once with RESULT_CANCELED.
 */
package com.ralrotro.featureauth.uicases.phone

import android.app.Activity
import android.os.Bundle

class AuthActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(RESULT_CANCELED)
        finish()
    }
}
