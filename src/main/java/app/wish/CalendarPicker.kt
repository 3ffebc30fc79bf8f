/*
 * Wraps DatePicker so callers can read and set the date as a Calendar, and so the date listener
 * receives the picker itself.
 */
package app.wish

import android.content.Context
import android.util.AttributeSet
import android.widget.DatePicker
import java.util.Calendar

/** Calendar-style date picker; the listener gets the picker, whose calendar holds the picked day. */
class CalendarPicker(context: Context, attrs: AttributeSet?) : DatePicker(context, attrs) {

    /**
     * A new Calendar is built on each read from the picker's year, 0-based month and day; it keeps
     * the current time of day.
     */
    val calendar: Calendar
        get() = Calendar.getInstance().apply { set(year, month, dayOfMonth) }

    fun init(calendar: Calendar) {
        updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    fun setOnDateChangedListener(listener: (CalendarPicker) -> Unit) {
        setOnDateChangedListener(OnDateChangedListener { _, _, _, _ -> listener(this) })
    }
}
