// Stand-in for MPAndroidChart (not served): only the members the app calls.
package com.github.mikephil.charting.utils

import android.graphics.Color

/**
 * MPAndroidChart's MATERIAL_COLORS holds four different colours.
 */
object ColorTemplate {
    /** The pie's slice colours, one per slice (the pie draws at most five). */
    val MATERIAL_COLORS = intArrayOf(
        Color.rgb(23, 203, 176), Color.rgb(91, 130, 245), Color.rgb(254, 112, 112),
        Color.rgb(255, 187, 68), Color.rgb(160, 110, 230)
    )
}
