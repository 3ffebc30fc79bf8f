/*
 * runOnActivity calls runOnUi on app.util.common.ToastUtil, a different object with the same
 * simple name; the full name keeps the two apart.
 */
package ui.view.common

import android.app.Activity
import android.view.View
import ui.common.util.StatusBarHelper

/** Mixes the status bar inset and the UI-thread runner under one name: each member delegates to the helper that does it. */
object ToastUtil {
    fun adjustTopPadding(activity: Activity, view: View) = StatusBarHelper.padTop(activity, view)
    fun runOnActivity(activity: Activity, action: () -> Unit) = app.util.common.ToastUtil.runOnUi(activity, action)
}
