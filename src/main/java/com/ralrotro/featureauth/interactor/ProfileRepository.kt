/*
 * Reads and writes one boolean flag in the private "profile" preferences file, which is false
 * until it is set.
 */
package com.ralrotro.featureauth.interactor

import android.content.Context

/** The profile's settings, kept in SharedPreferences. */
class ProfileRepository(context: Context) {
    private val preferences = context.getSharedPreferences("profile", Context.MODE_PRIVATE)

    var loymaxRegEnabled: Boolean
        get() = preferences.getBoolean("loymax_reg_enabled", false)
        set(value) = preferences.edit().putBoolean("loymax_reg_enabled", value).apply()
}
