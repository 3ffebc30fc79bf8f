// Stand-in for MPAndroidChart (not served): only the members the app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.drawable.Drawable

open class Entry(val x: Float, val y: Float)
class PieEntry(value: Float, val label: String?) : Entry(0f, value)

open class DataSet<T : Entry>(val entries: List<T>, val label: String)

class LineDataSet(entries: List<Entry>, label: String) : DataSet<Entry>(entries, label) {
    var lineWidth = 1f
    var color = Color.BLACK
    var circleColors: List<Int> = emptyList()
        private set
    var fillDrawable: Drawable? = null
    var fillAlpha = 255

    fun setCircleColors(colors: List<Int>) { circleColors = colors }
    /**
     * Ignored; MPAndroidChart fills the area under the line when this is true.
     */
    fun setDrawFilled(filled: Boolean) {}
    fun setDrawCircleHole(enabled: Boolean) {}
}

class PieDataSet(entries: List<PieEntry>, label: String) : DataSet<PieEntry>(entries, label) {
    enum class ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }
    var colors = intArrayOf(Color.GRAY)
        private set
    var sliceSpace = 0f
    var valueLinePart1Length = 0f
    var valueLinePart2Length = 0f
    var valueLineColor = Color.BLACK
    var xValuePosition = ValuePosition.INSIDE_SLICE
    var yValuePosition = ValuePosition.INSIDE_SLICE

    fun setColors(vararg colors: Int) { this.colors = colors }
}

class LineData(val dataSet: LineDataSet) {
    /**
     * Ignored, and no values are drawn; MPAndroidChart draws them by default.
     */
    fun setDrawValues(enabled: Boolean) {}
}

class PieData(val dataSet: PieDataSet) {
    fun setValueTextSize(size: Float) {}
}
