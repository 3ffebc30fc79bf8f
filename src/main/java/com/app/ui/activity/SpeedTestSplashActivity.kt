/*
 * Shows a short splash before CoolingResultActivity, always passing from_statu 2. If less than
 * 300000 ms (five minutes) separate now from the stored speed_time, it goes to the result at once.
 * Otherwise it stores a random net_speed and waits for a two-second CountDownTimer whose onFinish
 * opens the result. The timer is cancelled in onDestroy, in onBackPressed and on the immediate
 * path.
 */
package com.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent

import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R

import java.util.Date
import java.util.Random

import ui.common.util.AgreementUrls

class SpeedTestSplashActivity : BaseActivity() {
    override fun setLayoutId(): Int = R.layout.layout_speed_test_splash

    override fun initData() {
        AgreementUrls.putLong("speed_time", Date().time)
    }

    override fun initImmersionBar() {
        super.initImmersionBar()
        ImmersionBar.with(this).statusBarDarkFont(false).init()
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "yjsdw_phonespeed")

        if (Date().time - AgreementUrls.getLong("speed_time") < 300000) {
            intent = Intent(this, CoolingResultActivity::class.java)
            intent.putExtra("from_statu", 2)
            startActivity(intent)
            countDownTimer.cancel()
            finish()
        } else {
            // nextInt(10) yields 0 to 9, so net_speed is stored as a value from 15 to 24.
            AgreementUrls.putInt("net_speed", Random().nextInt(10) + 15)
            countDownTimer.start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer.cancel()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        countDownTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    // The back key is swallowed while the splash is shown
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else super.dispatchKeyEvent(event)
    }

    /**
     * The timer is created with the activity object, before onCreate, so initView can already
     * start or cancel it.
     */
    val countDownTimer: CountDownTimer = object : CountDownTimer(2000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // Skips the launch if the activity is already finishing, for example after back was
            // pressed.
            if (!this@SpeedTestSplashActivity.isFinishing) {
                val intent = Intent(this@SpeedTestSplashActivity, CoolingResultActivity::class.java)
                intent.putExtra("from_statu", 2)
                startActivity(intent)
                finish()
            }
        }
    }
}
