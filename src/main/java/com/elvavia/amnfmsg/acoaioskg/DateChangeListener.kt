package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import com.xy.powersave.wishess.R
import core.module.common.helper.dialog.DatePickerDialog

class DateChangeListener(private val fragment: BillStatisticsFragment) : DatePickerDialog.OnDateSelectedListener {
    override fun onDateChanged(year: Int, month: Int, day: Int) {
        // Year and month are stored before the label is built from them and before the refresh.
        fragment.setSelectedYear(year)
        fragment.setSelectedMonth(month)
        // Mode 2 labels year and month; any other mode shows the year only.
        if (fragment.getMode() == 2) {
            fragment.requireView().findViewById<TextView>(R.id.gexse_biivoom).text = "${fragment.getYear()}年${fragment.getMonth()}月"
        } else {
            fragment.requireView().findViewById<TextView>(R.id.gexse_biivoom).text = "${fragment.getYear()}年"
        }
        BillStatisticsFragment.refreshStatistics(fragment)
    }
}
