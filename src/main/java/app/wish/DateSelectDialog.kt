/*
 * Lets the user pick a date in a dialog, starting from the given year, one-based month and day.
 * The picker's change listener overwrites those fields, and the confirm button hands them to the
 * listener, so an untouched picker returns the starting date. Cancel closes without a callback.
 */
package app.wish

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import com.xy.powersave.wishess.R
import app.base.dialog.BaseDialog
import ui.common.util.onClick
import java.util.Calendar

class DateSelectDialog(var mContext: Context,private var year:Int,private var month:Int,private var day:Int) : BaseDialog(mContext) {

    override fun getContentViewId(): Int {
        return R.layout.dialog_date_select
    }

    override fun setEnterAnim(): AnimatorSet? {
        return null
    }

    override fun setExitAnim(): AnimatorSet? {
        return null
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        val calendar = Calendar.getInstance()
        // Calendar months count from zero, so month 3 is stored as 2.
        calendar.set(year,month-1,day)
        findViewById<CalendarPicker>(R.id.unen).init(calendar)
        findViewById<CalendarPicker>(R.id.unen).setOnDateChangedListener { picker ->
            val calendar = picker.calendar
            year = calendar.get(Calendar.YEAR)
            // This converts back to one-based, so Calendar.MONTH 11 gives 12.
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }



        findViewById<TextView>(R.id.motrjiv).onClick {
            dismiss()
        }

        findViewById<TextView>(R.id.mxlfmaz_euqyukj).onClick {
            // With no listener set, this only dismisses.
            onClickListener?.sure(year,month,day)
            dismiss()

        }
    }

    interface OnClickListener {
        fun sure(year:Int,month:Int,day: Int)
    }

    private var onClickListener: OnClickListener?=null
    fun setOnSureListener(onClickListener: OnClickListener){
        this.onClickListener = onClickListener
    }


}
