/*
 * Opens the period picker for the fragment's statistics mode: mode 0 gets a range dialog and other
 * modes a year or month dialog, and each dialog's listener writes the choice back to the fragment.
 */
package com.elvavia.amnfmsg.acoaioskg

import app.tag.ui.dialog.select.DatePickerDialog
import com.daltavo.app.activity.BillStatisticsFragment
import core.module.common.helper.dialog.RangeDatePickerDialog

class DatePickAction(private val fragment: BillStatisticsFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.statisticsMode == 0) {
            // The range dialog is built once and kept on the fragment, but its listener is set
            // again on every open.
            if (fragment.rangePicker == null) {
                fragment.rangePicker = RangeDatePickerDialog(fragment.requireActivity())
            }
            fragment.rangePicker!!.setListener(RangeChangeListener(fragment))
            fragment.rangePicker!!.show()
            // Runs after show(), and both startDate and endDate must already be non-null, or the
            // !! throws.
            fragment.rangePicker!!.setDateText(
                fragment.startDate!!,
                fragment.endDate!!
            )
        } else {
            // A new dialog is created on each open and is passed whether the mode is 2.
            fragment.monthPicker = DatePickerDialog(fragment.requireActivity(), fragment.statisticsMode == 2, false)
            fragment.monthPicker!!.setOnDateSelectedListener(DateChangeListener(fragment))
            fragment.monthPicker!!.show()
        }
    }
}
