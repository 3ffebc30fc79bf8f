/*
 * Shows battery charge state, health, charge count, voltage, temperature and current on one
 * screen, fed by two LiveData streams from BatteryViewModel. Both observers write into views on
 * this screen and share batteryPercent, so the percent in the charge line is whatever the last
 * battery-info event stored.
 */
package com.app.ui.activity

import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent
import com.app.ui.base.BaseActivity
import com.obnovo.smfnsmg.adapter.BatteryViewModel
import com.xy.powersave.wishess.R
import kotlin.math.abs
import kotlinx.android.synthetic.main.layout_battery_status.*
import ui.ads.common.ToastUtil
import ui.common.util.StatusBarHelper
import ui.common.util.AgreementUrls

class BatteryStatusActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.layout_battery_status
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this, bxrzcjk)
        StatusBarHelper.setTransparent(this)
        // 初始化 ViewModel
        val model = ViewModelProviders.of(this).get(BatteryViewModel::class.java)

        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        model.chargeState().observe(this) { event ->
            updateChargeState(event)
        }
        model.batteryInfo.observe(this) { event ->
            updateBatteryInfo(event)
        }

        ToastUtil.loadAd(this,zhodtt_zaep)
        vsntb_xobwdp.setOnClickListener { v ->
            onBackClicked(v)
        }
    }

    var isCharging = false
    /**
     * Starts at -1 so the first battery event with a real percent is applied; a charge-state event
     * that arrives before any battery event shows -1%.
     */
    var batteryPercent = -1

    private fun updateChargeState(event: ChargeStateEvent) {
        // This method reads batteryPercent but never updates it, and only rewrites the charge line
        // and the state label.
        isCharging = event.isConnected
        if (isCharging) {
            wwdgiq.text = "正在充电：$batteryPercent%"
            bytgi.text = "充电中"
        } else {
            wwdgiq.text = "正在放电：$batteryPercent%"
            bytgi.text = "放电中"
        }
    }

    private fun updateBatteryInfo(event: BatteryEvent) {
        // An event with the same percent as the stored one is skipped entirely, so voltage,
        // temperature, health and current refresh only when the percent changes.
        if (batteryPercent != event.percent) {
            batteryPercent = event.percent
            // 更新UI
            if(event.batteryHealth == BatteryManager.BATTERY_HEALTH_GOOD) {
                // GOOD health gets the top rating with the normal background and icon. COLD gets
                // the second rating with the same styling. Any other health value switches to the
                // warning background and icon.
                fayk.text = "优秀"
                bnem.text = "优秀"
                bzgaqr.setBackgroundResource(R.drawable.background_battery_good)
                grhkn.setImageResource(R.mipmap.icon_battery)
            } else if(event.batteryHealth == BatteryManager.BATTERY_HEALTH_COLD) {
                fayk.text = "良好"
                bnem.text = "良好"
                bzgaqr.setBackgroundResource(R.drawable.background_battery_good)
                grhkn.setImageResource(R.mipmap.icon_battery)
            } else {
                fayk.text = "较差"
                bnem.text = "较差"
                bzgaqr.setBackgroundResource(R.drawable.background_battery_warn)
                grhkn.setImageResource(R.mipmap.icon_warn)
            }
            // The charge count comes from stored preferences under open_power_charging_count, not
            // from the event.
            spwjzv.text = "${AgreementUrls.getInt("open_power_charging_count")}次"
            ijlmstq.text = event.batteryVoltage
            ufvdpl.text = "${event.batteryTem}°C"

            val batteryManager = getSystemService(BATTERY_SERVICE) as BatteryManager?
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Current is only read on API 21 and above; on older releases the current view
                // keeps its previous text.
                val microAmps = batteryManager!!.getLongProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
                // The property is in microamps. Integer division by 1000 truncates toward zero,
                // and abs drops the sign, so -1,234,567 µA becomes 1234mA.
                wkpt.text = "${abs(microAmps/1000)}mA"
            }
        }
    }

    private fun onBackClicked(v: View) {
        finish()
    }
}
