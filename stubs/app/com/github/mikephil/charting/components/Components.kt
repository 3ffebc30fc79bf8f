// Stand-in for MPAndroidChart (not served): only the members the app calls.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

open class ComponentBase {
    var isEnabled = true
    var textColor = Color.DKGRAY
    var textSize = 10f
}

class Description : ComponentBase()
class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var axisMinimum = 0f
    @JvmField var mAxisMaximum = 0f
    var gridColor = Color.LTGRAY
    var labelCount = 6
        private set
    var drawGridLines = true
        private set

    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    /**
     * force is ignored; in MPAndroidChart, true forces exactly this many evenly spaced labels.
     */
    fun setLabelCount(count: Int, force: Boolean = false) { labelCount = count }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }
    var position = XAxisPosition.TOP
    var valueFormatter: IndexAxisValueFormatter? = null
}

class YAxis : AxisBase()
