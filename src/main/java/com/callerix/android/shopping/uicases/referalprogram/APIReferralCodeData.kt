package com.callerix.android.shopping.uicases.referalprogram

data class APIReferralButton(val title: String? = null, val url: String? = null)

data class APIReferralMessage(val title: String? = null, val subtitle: String? = null)

data class APIReferralContext(
    val description: String? = null,
    val button: APIReferralButton? = null,
    val rules_message: APIReferralMessage? = null,
    val after_reg_message: APIReferralMessage? = null
)

/** The user's referral code, its expiry and the texts the screen shows. */
data class APIReferralCodeData(val code: String? = null, val expires_at: String? = null, val context: APIReferralContext? = null)
