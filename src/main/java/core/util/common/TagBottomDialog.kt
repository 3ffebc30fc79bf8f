/*
 * Writes debug-level messages to Logcat under the given tag.
 */
package core.util.common

import android.util.Log

/** The app's logger (under the name its caller uses). */
object TagBottomDialog {
    fun log(tag: String, message: String) = Log.d(tag, message)
}
