package ui.common.util

import java.util.Date

/**
 * Returns a new Date holding the current moment on every call.
 */
object TimeUtils {
    fun getCurrentTime() = Date()
}
