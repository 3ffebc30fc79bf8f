/*
 * An immutable pair of an icon value of any type and its label, read through getters.
 */
package com.data.model

/** A row of IconLabelAdapter: an icon Glide can load and its label. */
class IconLabelItem(private val icon: Any, private val label: String) {
    fun getIcon() = icon
    fun getLabel() = label
}
