package ui.common.util

import android.view.View

/** Click listeners, under every name the screens call. */
object ClickBinder {
    fun interface OnEventClickListener {
        fun onEventClick()
    }

    fun bind(view: View, listener: OnEventClickListener) = view.onClick { listener.onEventClick() }
    fun bindClick(view: View, listener: OnEventClickListener) = bind(view, listener)
    fun setOnEventClickListener(view: View, listener: OnEventClickListener) = bind(view, listener)
}

fun View.onClick(action: (View) -> Unit) = setOnClickListener(action)
fun View.onSingleClick(action: (View) -> Unit) = onClick(action)
