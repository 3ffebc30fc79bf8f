/*
 * Shows a list dialog and maps the tapped row through a fixed array, so rows 0, 1 and 2 give modes
 * 1, 2 and 0.
 */
package com.data.app.local.view

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

/** Picks how the statistics are grouped and hands the mode to [onPick]: 1 by year, 2 by month, 0 a date range. */
class OptionPicker(private val activity: FragmentActivity, private val onPick: (Int) -> Unit) {
    fun show() {
        AlertDialog.Builder(activity)
            .setItems(arrayOf("按年统计", "按月统计", "自定义时间")) { _, which -> onPick(intArrayOf(1, 2, 0)[which]) }
            .show()
    }
}
