/*
 * Small helpers for Context, Fragment, Activity and View. They start screens with an intent shaped
 * by a block, show and hide views, dial, open links and show toasts. They also register receivers
 * for, and send, broadcasts limited to this app.
 */
package com.ralrotro.violetcommon.extensions

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun <T> Context.appStartActivity(cls: Class<T>, block: Intent.() -> Unit = {}) {
    // block runs on the new Intent before it starts, so extras put there reach the started screen.
    startActivity(Intent(this, cls).apply(block))
}

fun <T> Fragment.appStartActivity(cls: Class<T>, block: Intent.() -> Unit = {}) {
    // requireContext throws when the fragment is not attached.
    startActivity(Intent(requireContext(), cls).apply(block))
}

fun <T> Activity.appStartActivityForResult(cls: Class<T>, requestCode: Int, block: Intent.() -> Unit = {}) {
    startActivityForResult(Intent(this, cls).apply(block), requestCode)
}

fun Context.getColorCompat(id: Int): Int = ContextCompat.getColor(this, id)

fun View.gone() {
    // GONE takes the view out of layout; INVISIBLE would keep its space.
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun Context.makeDial(phone: String) {
    // ACTION_CALL places the call directly and needs the CALL_PHONE permission that
    // AppPermission.DIAL checks.
    startActivity(Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone")))
}

fun Context.openLinkActivity(link: String) {
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}

/** 12.0 becomes "12", 12.5 stays "12.5". */
fun Double.clean(): String = if (this % 1.0 == 0.0) toLong().toString() else toString()

fun Context.toast(text: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, text, duration).show()
}

/** Registers a plain context receiver for the app's own broadcasts of this action. */
fun registerReceiverV(context: Context, receiver: BroadcastReceiver, action: String) {
    // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching the receiver.
    ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
}

fun sendVioletBroadcast(context: Context, intent: Intent) {
    // setPackage limits delivery to this app's own receivers, which matches what registerReceiverV
    // accepts.
    context.sendBroadcast(intent.setPackage(context.packageName))
}
