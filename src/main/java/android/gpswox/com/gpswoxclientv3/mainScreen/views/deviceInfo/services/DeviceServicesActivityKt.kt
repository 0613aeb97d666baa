@file:JvmName("DeviceServicesActivityKt")

package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services

import android.view.View

fun View.setVisible(){
    this.visibility = View.VISIBLE
}

/**
 * GONE also frees the view's layout space, unlike INVISIBLE.
 */
fun View.setGone(){
    this.visibility = View.GONE
}
