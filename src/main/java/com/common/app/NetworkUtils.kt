/*
 * Asks ConnectivityManager whether the active network is connected; with no active network, the
 * null check gives false.
 */
package com.common.app

import android.content.Context
import android.net.ConnectivityManager
import com.core.app.AppGlobals

/** Whether the device has a connected network. */
object NetworkUtils {
    fun isConnected(): Boolean {
        // AppGlobals.context must be set first, or this lateinit read throws.
        val manager = AppGlobals.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
