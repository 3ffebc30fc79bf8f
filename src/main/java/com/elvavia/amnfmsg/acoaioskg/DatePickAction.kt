package com.elvavia.amnfmsg.acoaioskg

import kotlin.jvm.functions.Function0
import core.module.common.helper.dialog.DatePickerDialog
import core.module.common.helper.dialog.RangeDatePickerDialog

class DatePickAction(private val fragment: BillStatisticsFragment) : Function0<Unit> {
    override fun invoke() {
        // Mode 0 picks a range; that dialog is created once and reused, but its listener is set on
        // every open.
        if (fragment.getMode() == 0) {
            if (BillStatisticsFragment.getSelectedAccount(fragment) == null) {
                BillStatisticsFragment.setSelectedAccountType(fragment, RangeDatePickerDialog(fragment.requireActivity()))
            }
            BillStatisticsFragment.getSelectedAccount(fragment)!!.setListener(RangeChangeListener(fragment))
            BillStatisticsFragment.getSelectedAccount(fragment)!!.show()
            // Start and end dates must already be set, or the !! throws.
            BillStatisticsFragment.getSelectedAccount(fragment)!!.setDateText(
                BillStatisticsFragment.getStartDate(fragment)!!,
                BillStatisticsFragment.getEndDate(fragment)!!
            )
        } else {
            // Other modes build a fresh dialog each time; month selection is on only in mode 2.
            BillStatisticsFragment.setMonthDialog(fragment, DatePickerDialog(fragment.requireActivity(), fragment.getMode() == 2, false))
            BillStatisticsFragment.getPendingAction(fragment)!!.setListener(DateChangeListener(fragment))
            BillStatisticsFragment.getPendingAction(fragment)!!.show()
            BillStatisticsFragment.getPendingAction(fragment)!!.setMonthMode(fragment.getMode() == 2)
        }
    }
}
