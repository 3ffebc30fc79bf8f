/*
 * Stores the picked range on the fragment, shows it in the label and reloads the statistics.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import com.daltavo.app.activity.BillStatisticsFragment
import com.xy.powersave.wishess.R
import core.module.common.helper.dialog.RangeDatePickerDialog

class RangeChangeListener(private val fragment: BillStatisticsFragment) : RangeDatePickerDialog.OnRangeSelectedListener {
    override fun onRangeChanged(startDate: String, endDate: String) {
        fragment.startDate = startDate
        fragment.endDate = endDate
        // The label is the two strings joined by a hyphen, exactly as the dialog passed them.
        fragment.requireView().findViewById<TextView>(R.id.gexse_biivoom).text =
            fragment.startDate + "-" + fragment.endDate
        fragment.refreshData()
    }
}
