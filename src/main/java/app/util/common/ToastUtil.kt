/*
 * Forwards to Activity.runOnUiThread, which runs the action at once when the caller is already on
 * the UI thread.
 */
package app.util.common

import android.app.Activity

/** Runs an action on the activity's UI thread. */
object ToastUtil {
    fun runOnUi(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)
}
