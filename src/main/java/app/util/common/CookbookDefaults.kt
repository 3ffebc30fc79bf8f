/*
 * Returns one fixed default cookbook name and holds no state.
 */
package app.util.common

object CookbookDefaults {
    fun defaultName() = "我的菜谱"
}
