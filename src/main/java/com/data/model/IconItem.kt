/*
 * Holds one icon value of any type and returns it unchanged from getIcon.
 */
package com.data.model

/** A row of IconItemAdapter: an icon Glide can load (resource id, path or URL). */
class IconItem(private val icon: Any) {
    fun getIcon() = icon
}
