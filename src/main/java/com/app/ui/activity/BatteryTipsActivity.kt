/*
 * Intro screen that sets the isFirst1 and isFirst flags to true in stored preferences each time it
 * opens, and loads an ad into its container. It then either closes or forwards to
 * BatteryStatusActivity.
 */
package com.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import kotlinx.android.synthetic.main.layout_electricity.*
import ui.common.util.StatusBarHelper
import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.ads.common.ToastUtil

class BatteryTipsActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.layout_electricity
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this, bxrzcjk)
        StatusBarHelper.setTransparent(this)
        AgreementUrls.putBoolean("isFirst1",true)
        AgreementUrls.putBoolean("isFirst",true)
        ToastUtil.loadAd(this,zhodtt_zaep)
        vsntb_xobwdp.setOnClickListener { v ->
            closeOnClick(v)
        }
        // Tapping koappag opens BatteryStatusActivity and finishes this screen, so Back from the
        // status screen does not return here.
        ClickBinder.bind(koappag, object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                startActivity(Intent(this@BatteryTipsActivity, BatteryStatusActivity::class.java))
                finish()
            }
        })
    }

    private fun closeOnClick(v: View) {
        finish()
    }
}
