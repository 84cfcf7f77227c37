/*
 * Opens a link by starting an ACTION_VIEW activity from the given activity.
 */
package com.ralrotro.violetcommon.managers

import android.app.Activity
import com.ralrotro.violetcommon.extensions.openLinkActivity

class NavigationManager {
    fun doNavigateTo(link: String, activity: Activity) {
        activity.openLinkActivity(link)
    }
}
