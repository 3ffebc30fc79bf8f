/*
 * Forwards confirm to the ad helper's showAdThen, which is imported as Ads because both objects
 * are named ToastUtil.
 */
package app.dialog.common

import android.app.Activity
import ui.ads.common.ToastUtil as Ads

/** The cookbook editor's ad gates (ad stand-in: the action runs at once). */
object ToastUtil {
    fun confirm(activity: Activity, action: () -> Unit) = Ads.showAdThen(activity, action)
}
