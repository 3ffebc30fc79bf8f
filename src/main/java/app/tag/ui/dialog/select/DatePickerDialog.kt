/*
 * Shows a date picker dialog whose year, month and day wheels start on today's date, then reports
 * the chosen values to a listener when the confirm button is tapped. init sets up the year wheel
 * and the two buttons. setupMonth sets up the month and day wheels. updateDayRange resizes the day
 * wheel to fit the chosen year and month. The currentYear, currentMonth and currentDay fields hold
 * today's values, and the change listeners compare against them to decide whether the reset button
 * is shown.
 */
package app.tag.ui.dialog.select

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.base.dialog.BaseDialog
import ui.common.util.StatusBarHelper
import com.shawnlin.numberpicker.NumberPicker
import com.xy.powersave.wishess.R
import java.util.Calendar

/**
 * When showMonth is false, setupMonth returns before any day-wheel setup, so showDay only takes
 * effect when showMonth is also true.
 */
class DatePickerDialog(
    private val activity: FragmentActivity,
    private var showMonth: Boolean,
    val showDay: Boolean
) : BaseDialog(activity) {

    interface OnDateSelectedListener {
        /**
         * month is 1-based (1–12) because it is read directly from the month picker, whose range
         * starts at 1.
         */
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var dateSelectedListener: OnDateSelectedListener? = null


    override fun getContentViewId(): Int {
        // 布局资源 id
        return R.layout.dialog_date_picker
    }

    override fun init() {
        StatusBarHelper.padTop(activity, findViewById<FrameLayout>(R.id.pkovc))
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // today is captured once here, so the listeners and the reset button below always go back
        // to the date as it was when init ran.
        val today = Calendar.getInstance()
        val yearNow = today.get(Calendar.YEAR)

        findViewById<NumberPicker>(R.id.giir).minValue = yearNow - 20  // 最小年份
        findViewById<NumberPicker>(R.id.giir).maxValue = yearNow + 50  // 最大年份
        findViewById<NumberPicker>(R.id.giir).wheelItemCount = 3
        findViewById<NumberPicker>(R.id.giir).selectedTextColor = activity.resources.getColor(R.color.picker_selected_text)
        findViewById<NumberPicker>(R.id.giir).dividerColor = activity.resources.getColor(R.color.picker_divider)
        val years = mutableListOf<String>()
        // The labels must cover the same range as minValue and maxValue, one label per value: 71
        // entries. If the current year is 2024, for example, they run from 2004年 to 2074年.
        for (i in yearNow - 20 ..yearNow + 50) {
            years.add("${i}年")
        }
        findViewById<NumberPicker>(R.id.giir).displayedValues = years.toTypedArray()

        findViewById<NumberPicker>(R.id.giir).value = yearNow
        // currentYear is stored as the baseline for the reset button, and the year listener
        // compares new values against it.
        currentYear = yearNow
        // 当年份改变时，重新设置天数的范围
        findViewById<NumberPicker>(R.id.giir).setOnValueChangedListener { picker, oldVal, newVal ->
            if (showDay){
                updateDayRange()
                // After the day range changes, the day goes back to today's day of month instead
                // of keeping the previous selection.
                findViewById<NumberPicker>(R.id.zoemm).value = today.get(Calendar.DAY_OF_MONTH)   //同步更新day
            }
            // This listener compares only the year against its baseline.
            setResetVisible(newVal != currentYear)
        }


        // This runs after the year picker's value is set, because updateDayRange reads that
        // picker.
        setupMonth(showMonth)

        // The reset button puts every wheel back on today's date and then hides itself.
        findViewById<TextView>(R.id.uyqj_tdxdfa).setOnClickListener {
            findViewById<NumberPicker>(R.id.giir).value = yearNow
            findViewById<NumberPicker>(R.id.qansgi).value = today.get(Calendar.MONTH) + 1
            if (showDay){
                updateDayRange()
                findViewById<NumberPicker>(R.id.zoemm).value = today.get(Calendar.DAY_OF_MONTH)
            }
            findViewById<TextView>(R.id.uyqj_tdxdfa).visibility = View.GONE

        }

        // The confirm button reads all three pickers, including any that are hidden, passes their
        // values to the listener if one is set, and dismisses the dialog in either case.
        findViewById<TextView>(R.id.hyybpiq_oihyrj).setOnClickListener {
            // 获取选择的日期
            dateSelectedListener?.onDateSelected(findViewById<NumberPicker>(R.id.giir).value,
                findViewById<NumberPicker>(R.id.qansgi).value, findViewById<NumberPicker>(R.id.zoemm).value)
            dismiss()
        }
    }

    private fun setupMonth(showMonth: Boolean) {
        if (!showMonth){
            findViewById<NumberPicker>(R.id.qansgi).visibility = View.GONE
            return
        }
        val today = Calendar.getInstance()
        // The reset button starts hidden because every wheel starts on today's date.
        findViewById<TextView>(R.id.uyqj_tdxdfa).visibility = View.GONE

        findViewById<NumberPicker>(R.id.qansgi).visibility = View.VISIBLE
        val months = Array(12) { i -> "${i + 1}月" }

        findViewById<NumberPicker>(R.id.qansgi).minValue = 1       // 最小月份
        findViewById<NumberPicker>(R.id.qansgi).maxValue = 12    // 最大月份
        findViewById<NumberPicker>(R.id.qansgi).displayedValues = months
        findViewById<NumberPicker>(R.id.qansgi).wheelItemCount = 3
        findViewById<NumberPicker>(R.id.qansgi).selectedTextColor = activity.resources.getColor(R.color.picker_selected_text)
        findViewById<NumberPicker>(R.id.qansgi).dividerColor = activity.resources.getColor(R.color.picker_divider)

        findViewById<NumberPicker>(R.id.qansgi).value = today.get(Calendar.MONTH) + 1
        // This 1-based month is the baseline for the month listener's reset check.
        this.currentMonth = today.get(Calendar.MONTH) + 1
        findViewById<NumberPicker>(R.id.qansgi).setOnValueChangedListener { picker, oldVal, newVal ->
            if (showDay){
                updateDayRange()
                findViewById<NumberPicker>(R.id.zoemm).value = today.get(Calendar.DAY_OF_MONTH) //同步更新day
            }
            // A month change keeps the reset button visible when either the month or the year
            // differs from today.
            setResetVisible(newVal != currentMonth || findViewById<NumberPicker>(R.id.giir).value != currentYear)
        }

        if (showDay){
            findViewById<NumberPicker>(R.id.zoemm).visibility = View.VISIBLE
            findViewById<NumberPicker>(R.id.zoemm).minValue = 1       // 最小日期
            updateDayRange()
            findViewById<NumberPicker>(R.id.zoemm).wheelItemCount = 3
            findViewById<NumberPicker>(R.id.zoemm).selectedTextColor = activity.resources.getColor(R.color.picker_selected_text)
            findViewById<NumberPicker>(R.id.zoemm).dividerColor = activity.resources.getColor(R.color.picker_divider)

            findViewById<NumberPicker>(R.id.zoemm).value = today.get(Calendar.DAY_OF_MONTH)
                currentDay = today.get(Calendar.DAY_OF_MONTH)
            findViewById<NumberPicker>(R.id.zoemm).setOnValueChangedListener { picker, oldVal, newVal ->
                setResetVisible(newVal != currentDay)
            }
        }

    }

    /**
     * These fields hold today's year, 1-based month and day, recorded during setup. They stay 0
     * until set and are used only to decide whether the reset button is visible.
     */
    private var currentMonth = 0
    private var currentYear = 0
    private var currentDay = 0

    /**
     * Reads the year and month pickers, works out how many days that month has, and sets the day
     * wheel's range and labels to match.
     */
    private fun updateDayRange() {
        val calendar = Calendar.getInstance()
        // 设置年份和月份
        calendar.set(Calendar.YEAR, findViewById<NumberPicker>(R.id.giir).value)
        calendar.set(Calendar.MONTH, findViewById<NumberPicker>(R.id.qansgi).value - 1)
        // 获取月初第一天
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        // 获取这个月最后一天
        calendar.roll(Calendar.DAY_OF_MONTH, -1)
        // 获取当前月份天数（28、29、30、31）
        val daysInMonth = calendar.get(Calendar.DAY_OF_MONTH)
        // 设置日期的最大值
        findViewById<NumberPicker>(R.id.zoemm).maxValue = daysInMonth
        // 显示为自定义文本
        findViewById<NumberPicker>(R.id.zoemm).displayedValues = makeDayNames(daysInMonth)
    }

    /**
     * Index i is labelled as day i + 1, so 30 days gives "1日" through "30日".
     */
    private fun makeDayNames(daysInMonth: Int): Array<String> {
        val days = Array(daysInMonth) { "" }
        for (i in 0..<daysInMonth) {
            days[i] = "${i + 1}日"
        }
        return days
    }

    /**
     * Reset shows the button; reset hidden hides it with GONE.
     */
    private fun setResetVisible(show: Boolean) {
        findViewById<TextView>(R.id.uyqj_tdxdfa).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.dateSelectedListener = listener
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    /**
     * Always returns null.
     */
    override fun setEnterAnim(): Nothing? {
        return null
    }

    override fun setExitAnim(): Nothing? {
        return null
    }

}
