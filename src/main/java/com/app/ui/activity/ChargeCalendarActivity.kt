/*
 * Shows a month calendar grid and a battery-time estimate for the current charge state. In
 * initView, it subscribes to two BatteryViewModel streams, battery percent and charge state, and
 * lays out the days of the current month in a seven-column grid. The two handlers share the
 * percent field. onPercentChanged stores each new level, and onConnectionChanged reads that stored
 * level to build its estimate. So the estimate text is recomputed only when a charge-state event
 * arrives, not when the percent alone changes.
 */
package com.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dweai.mdsnfmsgsgs.CalendarAdapter
import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent
import com.app.ui.base.BaseActivity
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.xy.powersave.wishess.R
import ui.common.util.AgreementUrls
import common.util.core.ChargeRecordStore
import ui.common.util.StatusBarHelper
import ui.ads.common.fillContainer
import java.util.Calendar
import java.util.Date

class ChargeCalendarActivity : BaseActivity() {
    /**
     * Last connection state reported by the charge-state stream.
     */
    private var connected = false
    /**
     * Last battery level seen; stays -1 until the first battery event arrives.
     */
    private var percent = -1

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_charge_calendar
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this, findViewById(R.id.bxrzcjk))
        StatusBarHelper.setTransparent(this)

        AgreementUrls.put("isFirst1", true)
        AgreementUrls.put("isFirst", true)
        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        viewModel.chargeState().observe(this, Observer {
            onConnectionChanged(this, it)
        })
        viewModel.batteryState().observe(this, Observer {
            onPercentChanged(this, it)
        })
        fillContainer(findViewById<FrameLayout>(R.id.zhodtt_zaep))
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener { onCloseClicked(this, it) }

        // Seven columns, so each row of the grid is one week starting on Sunday.
        var rv = findViewById<RecyclerView>(R.id.vtgern_yqtybee)
        rv.layoutManager = GridLayoutManager(this, 7)
        var adapter = CalendarAdapter()
        rv.adapter = adapter

        val today = Calendar.getInstance()
        today.time = Date()
        val curMonth = today[Calendar.MONTH]
        // Calendar.MONTH is zero-based, hence the +1; the day count is the size of
        // ChargeRecordStore.getDays().
        findViewById<TextView>(R.id.vaembku_ctcbfi).text = (curMonth + 1).toString() + "月健康充电" + ChargeRecordStore.getDays().size + "天"

        val maxDayOfMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Moving to day 1 gives firstDayOfWeek the weekday of the month's first day.
        today[Calendar.DAY_OF_MONTH] = today.getActualMinimum(Calendar.DAY_OF_MONTH)
        val firstDayOfWeek = today[Calendar.DAY_OF_WEEK]
        val dataList: MutableList<Int> = mutableListOf()
        // blank cells so that day 1 lands in its weekday column
        for (i in 0..firstDayOfWeek - 1) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so this adds firstDayOfWeek-1 blanks. For
            // example, if the month starts on Wednesday (4), three -1 cells come before day 1.
            if (i > 0) dataList.add(-1)
        }
        for (i in 1..maxDayOfMonth) {
            dataList.add(i)
        }
        adapter.setList(dataList)
    }

    private fun onConnectionChanged(activity: ChargeCalendarActivity, event: ChargeStateEvent) {
        activity.connected = event.isConnected
        if (activity.connected) {
            if (activity.percent == 100) {
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = "已充满"
            } else {
                // Each percentage point counts as ten minutes of charging. For example, at 70% the
                // result is 30*10/60 = 5.0, shown as "5小时0分钟".
                val remainHours = (100 - activity.percent) * 10f / 60f
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = "预计需要" + activity.formatHours(remainHours) + "充满"
            }
        } else {
            if (activity.percent == 100) {
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = "已充满"
            } else {
                // Remaining use also counts ten minutes per point. For example, at 45% the result
                // is 450/60 = 7.5, or 7 hours 30 minutes.
                val remainHours = activity.percent * 10f / 60f
                activity.findViewById<TextView>(R.id.gexse_biivoom).text = "预计可用" + activity.formatHours(remainHours)
            }
        }
    }

    private fun onPercentChanged(activity: ChargeCalendarActivity, event: BatteryEvent) {
        // The label is only rewritten when the level actually changes.
        if (activity.percent != event.percent) {
            activity.percent = event.percent
            activity.findViewById<TextView>(R.id.wwdgiq).text = activity.percent.toString() + "%"
        }
    }



    private fun onCloseClicked(activity: ChargeCalendarActivity, view : View?) {
        activity.finish()
    }

    private fun formatHours(h : Float) : String {
        // Minutes come from the fractional hour, truncated. For example, 2.75 gives 45.
        val m = ((h - h.toInt()) * 60).toInt()
        return "" + Math.abs(h.toInt()) + "小时" + Math.abs(m) + "分钟"
    }

}
