package com.callerix.android.shopping.uicases.profilestat

import androidx.appcompat.app.AppCompatActivity

/** A navigation target whose own screen lies outside this app's part. */
class ProfileStatisticsActivity : AppCompatActivity()
