package ext.view.style

import android.widget.TextView

object ViewStyler {
    fun setTextColor(view: TextView, color: Int) = view.setTextColor(color)
}
