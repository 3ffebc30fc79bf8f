/*
 * Shows two DatePickers. setDateText fills them from yyyy-MM-dd strings. The OK button reads both
 * back in the same format, calls the listener if one is set, and then always dismisses.
 */
package core.module.common.helper.dialog

import android.app.Dialog
import android.view.View
import android.widget.DatePicker
import androidx.fragment.app.FragmentActivity
import com.xy.powersave.wishess.R

/** Picks a start and an end date (yyyy-MM-dd) and hands them to the listener. */
class RangeDatePickerDialog(activity: FragmentActivity) : Dialog(activity) {
    interface OnRangeSelectedListener {
        fun onRangeChanged(startDate: String, endDate: String)
    }

    private var listener: OnRangeSelectedListener? = null

    init {
        setContentView(R.layout.dialog_range_date)
        findViewById<View>(R.id.range_ok).setOnClickListener {
            listener?.onRangeChanged(dateOf(R.id.range_start), dateOf(R.id.range_end))
            dismiss()
        }
    }

    fun setListener(listener: OnRangeSelectedListener) {
        this.listener = listener
    }

    fun setDateText(start: String, end: String) {
        for ((id, date) in listOf(R.id.range_start to start, R.id.range_end to end)) {
            // DatePicker months run from 0 to 11, so month 03 sets 2. The string needs three
            // numeric parts, or this throws.
            val (year, month, day) = date.split("-").map { it.toInt() }
            findViewById<DatePicker>(id).updateDate(year, month - 1, day)
        }
    }

    /**
     * Adds the 1 back and zero-pads: month index 2 and day 5 give "-03-05".
     */
    private fun dateOf(id: Int) = findViewById<DatePicker>(id).run { "%04d-%02d-%02d".format(year, month + 1, dayOfMonth) }
}
