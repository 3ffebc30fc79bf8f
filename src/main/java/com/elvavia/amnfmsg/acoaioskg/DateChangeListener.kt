/*
 * Stores the year and month picked in the single-date dialog on the fragment, rewrites the period
 * label, then reloads the fragment's statistics.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import com.daltavo.app.activity.BillStatisticsFragment
import com.xy.powersave.wishess.R
import app.tag.ui.dialog.select.DatePickerDialog

class DateChangeListener(private val fragment: BillStatisticsFragment) : DatePickerDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        fragment.selectedYear = year
        fragment.selectedMonth = month
        // Mode 2 shows both year and month in the label, and every other mode shows the year only;
        // the picked day is never used.
        if (fragment.statisticsMode == 2) {
            fragment.requireView().findViewById<TextView>(R.id.gexse_biivoom).text = "${fragment.selectedYear}年${fragment.selectedMonth}月"
        } else {
            fragment.requireView().findViewById<TextView>(R.id.gexse_biivoom).text = "${fragment.selectedYear}年"
        }
        fragment.refreshData()
    }
}
