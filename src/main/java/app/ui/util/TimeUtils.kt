/*
 * Formats the time returned by ui.common.util.TimeUtils as yyyy-MM-dd HH:mm in the device's
 * default locale.
 */
package app.ui.util

import java.text.SimpleDateFormat
import java.util.Locale

/** The current time as text (the cookbook header). */
object TimeUtils {
    fun getCurrentTime(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(ui.common.util.TimeUtils.getCurrentTime())
}
