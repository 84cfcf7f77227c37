/*
 * Pairs a runtime permission with the request code used to ask for it. checkPermissionGranted
 * tests the current grant, and requestPermission asks for it under that code.
 */
package com.ralrotro.violetcommon.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

enum class AppPermission(val permission: String, val requestCode: Int) {
    /**
     * The activity gets 101 back with the permission result.
     */
    DIAL(Manifest.permission.CALL_PHONE, 101);

    fun checkPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermission(activity: Activity) {
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
    }
}
