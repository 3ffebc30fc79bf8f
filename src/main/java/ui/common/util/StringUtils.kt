/*
 * Null-safe checks: isBlank also counts whitespace-only text, and isEmpty does not.
 */
package ui.common.util

object StringUtils {
    fun isBlank(text: String?) = text.isNullOrBlank()
    fun isEmpty(text: String?) = text.isNullOrEmpty()
}
