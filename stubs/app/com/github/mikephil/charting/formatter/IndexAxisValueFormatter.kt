// Stand-in for MPAndroidChart (not served): only the members the app calls.
package com.github.mikephil.charting.formatter

/** Labels the x axis by entry index. */
class IndexAxisValueFormatter(val values: List<String>) {
    fun getLabel(index: Int) = values.getOrElse(index) { "" }
}
