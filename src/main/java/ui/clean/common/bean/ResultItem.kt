/*
 * An immutable pair of nullable text and a done flag, read through Java-style getters.
 */
package ui.clean.common.bean

class ResultItem(private val text: String?, private val done: Boolean) {
    fun getText() = text
    fun isDone() = done
}
