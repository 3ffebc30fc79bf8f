/*
 * Switches the fragment to statistics mode 2, restyles two labels and recomputes a difference
 * label. It then redraws the line chart, the pie chart and the type list from the lists for the
 * current bill type.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import com.daltavo.app.activity.BillStatisticsFragment
import com.xy.powersave.wishess.R
import java.math.BigDecimal

class StatisticsRefreshAction(private val fragment: BillStatisticsFragment) : () -> Unit {
    override fun invoke() {
        // Set first; the lists below are picked by the shown bill type (2 expense).
        fragment.setStatisticsMode(2)
        
        fragment.requireView().findViewById<TextView>(R.id.nkna_tqgs).textSize = 12f
        fragment.requireView().findViewById<TextView>(R.id.hwiabrh).textSize = 14f

        // The result is the first label's number minus the second's; for example, 150.50 minus
        // 20.25 gives 130.25. Text that is not a plain number makes BigDecimal throw
        // NumberFormatException.
        fragment.requireView().findViewById<TextView>(R.id.hpzkqlz_qvlount).text =
            BigDecimal(fragment.requireView().findViewById<TextView>(R.id.kckle_lkcxp).text.toString())
                .subtract(BigDecimal(fragment.requireView().findViewById<TextView>(R.id.ljzfvw_ubkasqy).text.toString()))
                .toPlainString()

        // A billType of 2 picks the expense lists and any other value the income lists; the chosen
        // list must be non-null, or the !! throws.
        val statisticsData = if (fragment.billType == 2) fragment.expenseDataList!! else fragment.incomeDataList!!
        fragment.updateLineChart(statisticsData)

        val typeData = if (fragment.billType == 2) fragment.expenseTypeList!! else fragment.incomeTypeList!!
        fragment.updatePieChart(typeData)

        fragment.updateTypeList()
    }
}
