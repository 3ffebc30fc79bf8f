/*
 * Two forwards that pass their arguments unchanged: one pads a view below the status bar through
 * StatusBarHelper.padTop, and one runs the action through showAdThen.
 */
package common.ext.util

import android.app.Activity
import android.view.View
import ui.common.util.StatusBarHelper
import ui.ads.common.ToastUtil as Ads

/** The WiFi editor's status bar inset and ad gates, delegating to StatusBarHelper and the ad service. */
object ActivityHelper {
    fun setStatusBarPadding(activity: Activity, view: View) = StatusBarHelper.padTop(activity, view)
    fun runWithConfirm(activity: Activity, action: () -> Unit) = Ads.showAdThen(activity, action)
}
