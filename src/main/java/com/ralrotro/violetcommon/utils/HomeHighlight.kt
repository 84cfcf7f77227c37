package com.ralrotro.violetcommon.utils

import android.content.Intent

/** The home tab that stays highlighted behind the started screen. */
enum class HomeHighlight {
    PROFILE
}

fun Intent.putHomeHighlight(highlight: HomeHighlight): Intent = putExtra("key.home_highlight", highlight.name)
