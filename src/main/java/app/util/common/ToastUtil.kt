package app.util.common

import android.app.Activity

/** Runs an action on the activity's UI thread (under the name its caller uses). */
object ToastUtil {
    fun runOnUi(activity: Activity, action: () -> Unit) = activity.runOnUiThread(action)
}
