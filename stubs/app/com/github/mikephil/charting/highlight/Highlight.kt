// Stand-in for MPAndroidChart (not served): only the members the app calls.
package com.github.mikephil.charting.highlight

/** An entry's values (x, y) and its position on the chart in pixels (xPx, yPx). */
class Highlight(val x: Float, val y: Float, val xPx: Float, val yPx: Float)
