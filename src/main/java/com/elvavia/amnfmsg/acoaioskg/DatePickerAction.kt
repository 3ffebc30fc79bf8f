/*
 * Shows the bill-date picker and writes the picked date back to the activity. The dialog is
 * created only when the activity's field is null and is stored there, so the same instance is
 * reused on later calls. Each call sets the listener again, which fills a text view with the
 * display form and sets billDate in year-month-day form.
 */
package com.elvavia.amnfmsg.acoaioskg

import android.widget.TextView
import app.tag.ui.dialog.select.DatePickerDialog
import com.daltavo.app.activity.BillEditActivity
import com.xy.powersave.wishess.R

/**
 * 显示账单日期选择对话框的操作
 */
class DatePickerAction(private val activity: BillEditActivity) : () -> Unit {
    override fun invoke() {
        if (activity.datePickerDialog == null) {
            // 账单日期选择对话框
            activity.datePickerDialog = DatePickerDialog(
                activity, true, true)
        }
        // 账单日期选择对话框
        val datePickerDialog = activity.datePickerDialog!!
        // 账单日期选择完成的回调
        datePickerDialog.setOnDateSelectedListener(object : DatePickerDialog.OnDateSelectedListener {
            // The month is printed exactly as the dialog delivers it, with no offset added.
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                val dateText = activity.findViewById<TextView>(R.id.gexse_biivoom)
                var monthText = month.toString()
                // Pads one-digit values with a leading zero; for example, month 3 becomes "03".
                if (month < 10) {
                    monthText = "0$month"
                }
                var dayText = day.toString()
                if (day < 10) {
                    dayText = "0$day"
                }
                // 设置账单日期文本
                dateText.text = "${year}年${monthText}月${dayText}日"
                // 设置账单日期
                activity.billDate = "${year}-${monthText}-${dayText}"
            }
        })
        // 显示日期选择对话框
        activity.datePickerDialog!!.show()
    }
}
