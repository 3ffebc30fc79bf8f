/*
 * Each member is a stateless one-line pass-through, so its behaviour and result are entirely those
 * of its target. ui.ads.common.ToastUtil is written out in full because it has the same simple
 * name as this object.
 */
package app.common.ui

import android.app.Activity
import android.view.View
import com.common.app.NetworkUtils
import ui.account.util.LoginHelper

/** Mixes ads, network state and the login check under one name: each member delegates to the helper that does it. */
object ToastUtil {
    fun showAd(activity: Activity, container: View) = ui.ads.common.ToastUtil.showAd(activity, container)
    fun showDialog(activity: Activity, action: () -> Unit) = ui.ads.common.ToastUtil.showAdThen(activity, action)
    fun isNetworkAvailable() = NetworkUtils.isConnected()
    fun isLoginExpired(code: Int, message: String?) = LoginHelper.isLoginExpired(code, message)
}
