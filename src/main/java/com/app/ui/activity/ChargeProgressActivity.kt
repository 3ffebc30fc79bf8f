/*
 * Drives a charging screen that tracks the battery level and closes itself when the charger is
 * unplugged. On each open, it increments a stored open count. It then observes charge state and
 * battery level from BatteryViewModel. Every battery event redraws the percent text, the circular
 * progress, a level-dependent image and a remaining-time estimate, and also saves the level with a
 * timestamp in ChargeRecordStore. The back button, the close button and an unplug event all finish
 * the activity with result code 401.
 */
package com.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.isusg.fmnsmr.CircleProgressView
import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent
import com.app.ui.base.BaseActivity
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.xy.powersave.wishess.R
import common.stats.core.ChargeTimeRecorder
import ui.common.util.AgreementUrls
import common.util.core.ChargeRecordStore
import ui.common.util.StatusBarHelper
import ui.ads.common.fillContainer

class ChargeProgressActivity : BaseActivity(){

    override fun initData() {
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_charge_progress
    }

    override fun initView(savedInstanceState: Bundle?) {
        AgreementUrls.put("isFirst1", true)
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener { onCancelClicked(this, it) }

        StatusBarHelper.padTop(this, findViewById<RelativeLayout>(R.id.fsjufd_detmdle))

        // Read-then-write counter of how many times this screen was opened.
        var count = AgreementUrls.getLong("open_power_charging_count")
        AgreementUrls.put("open_power_charging_count", count + 1)

        val viewModel = ViewModelProviders.of(this).get(BatteryViewModel::class.java)
        viewModel.chargeState().observe(this, Observer {
            onConnectionLost(this, it)
        })
        viewModel.batteryState().observe(this, Observer {
            onPercentUpdated(this, it)
        })

        fillContainer(findViewById<FrameLayout>(R.id.hbkk))
    }

    override fun onBackPressed() {
        // The result must be set before finish() for the caller to receive 401.
        setResult(401, Intent())
        finish()
        super.onBackPressed()
    }

    private fun onCancelClicked(activity: ChargeProgressActivity, view: View) {
        activity.setResult(401, Intent())
        activity.finish()
    }

    private fun onConnectionLost(activity: ChargeProgressActivity, state: ChargeStateEvent) {
        // Only a disconnect closes the screen; connect events are ignored.
        if (!state.isConnected) {
            activity.setResult(401, Intent())
            activity.finish()
        }
    }

    private fun onPercentUpdated(activity: ChargeProgressActivity, event: BatteryEvent) {
        val percent = event.percent

        activity.findViewById<TextView>(R.id.wkpt).text = event.percent.toString() + "%"
        activity.findViewById<CircleProgressView>(R.id.wkal).value = event.percent.toFloat()
        // The maximum is 100 so that value maps directly to a percentage.
        activity.findViewById<CircleProgressView>(R.id.wkal).setMaxValue(100f)

        // The image bands are 0–4, 5–20, 21–50, 51–95 and above 95. A negative level matches no
        // band and leaves the image unchanged.
        if (percent in 0..4) {
            activity.findViewById<ImageView>(R.id.ipdkbre).setImageResource(R.mipmap.phno_jiechun)
        } else if (percent in 5..20) {
            activity.findViewById<ImageView>(R.id.ipdkbre).setImageResource(R.mipmap.phno_detmdle)
        } else if (percent in 21..50) {
            activity.findViewById<ImageView>(R.id.ipdkbre).setImageResource(R.mipmap.phno_dry)
        } else if (percent in 51..95) {
            activity.findViewById<ImageView>(R.id.ipdkbre).setImageResource(R.mipmap.phno_luxury)
        } else if (percent > 95) {
            activity.findViewById<ImageView>(R.id.ipdkbre).setImageResource(R.mipmap.phno_qs)
        }

        if (percent != 100) {
            // Ten minutes per missing point. For example, at 40% the result is 60*10/60 = 6.0,
            // shown as "6小时0分钟".
            val remainHours = (100 - percent) * 10f / 60f
            val span = SpannableString(
                activity.formatDuration(remainHours, 0)
            )
            // This shrinks the unit characters to 14dp so the numbers keep the view's larger text
            // size. Each span runs from the unit's first character through its second.
            span.setSpan(
                AbsoluteSizeSpan(14, true),
                span.indexOf("小"),
                span.indexOf("时") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            span.setSpan(
                AbsoluteSizeSpan(14, true),
                span.indexOf("分"),
                span.indexOf("钟") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            activity.findViewById<TextView>(R.id.gjzh).text = span
            activity.findViewById<TextView>(R.id.gjzh).visibility = View.VISIBLE
            activity.findViewById<TextView>(R.id.ljmfpoy).text = "充电预估"
        } else {
            activity.findViewById<TextView>(R.id.gjzh).visibility = View.GONE
            activity.findViewById<TextView>(R.id.ljmfpoy).text = "已充满"
        }
        // Runs on every battery event, even when the level has not changed.
        ChargeRecordStore.savePercent(System.currentTimeMillis(), event.percent)

    }

    /**
     * Only type 1 passes the hours to ChargeTimeRecorder; the call in onPercentUpdated passes 0,
     * so nothing is recorded there.
     */
    private fun formatDuration(hour : Float, type : Int) : String {
        // The fractional hour becomes minutes; for example, 1.75 gives 45.0, then truncated to 45.
        val m = (hour - hour.toInt()) * 60
        if (type == 1) ChargeTimeRecorder.getInstance().record(hour)
        return "" + Math.abs(hour.toInt()) + "小时" + Math.abs(m.toInt()) + "分钟"
    }


}
