/*
 * Compares segment by segment, padding the shorter list with zeros and reading non-numbers as 0.
 * ("1.2", "1.2.0") gives false, and ("1.2.9", "1.2.10") gives true because 10 > 9.
 */
package ui.utils.core

/** Compares dotted version names ("1.2.10") number by number. */
object VersionUtils {
    fun needUpdate(current: String, latest: String): Boolean {
        val a = current.split(".").map { it.trim().toIntOrNull() ?: 0 }
        val b = latest.split(".").map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            if (x != y) return y > x
        }
        return false
    }
}
