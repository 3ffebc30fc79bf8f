/*
 * bind adapts the no-argument listener to onClick, which sets the view's single click listener and
 * so replaces any earlier one.
 */
package ui.common.util

import android.view.View

/** Click listeners. */
object ClickBinder {
    fun interface OnEventClickListener {
        fun onEventClick()
    }

    fun bind(view: View, listener: OnEventClickListener) = view.onClick { listener.onEventClick() }
}

fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)
