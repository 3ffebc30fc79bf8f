/*
 * Splash screen that records a timestamp, posts EventBus messages, and runs a 5-second content
 * view whose end callback opens CoolingResultActivity. initData stores the current time in
 * milliseconds under cooling_time and posts a notifi message. onPause posts a show message each
 * time the screen is paused.
 */
package com.app.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.KeyEvent
import com.bumptech.glide.Glide
import com.events.model.EventMessage
import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R
import java.util.Date
import kotlinx.android.synthetic.main.layout_splash.*
import org.greenrobot.eventbus.EventBus
import ui.common.util.StatusBarHelper
import ui.common.util.AgreementUrls

/**
 * Splash
 */
class SplashActivity : BaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.layout_splash
    }

    override fun initData() {
        AgreementUrls.putLong("cooling_time",Date().time)
        EventBus.getDefault().post(EventMessage.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this,"paqlds_dcjw")
        StatusBarHelper.padTop(this, gksnwd)
        // The content view runs for 5000 ms, and its end listener is what moves the user on to the
        // next screen.
        wnvfr.setDuration(5000)
        wnvfr.setContent(AgreementUrls.defaultText.toString(),"" + AgreementUrls.subtitleText)
        wnvfr.setOnEndListener { goToHome() }
    }

    private val skipTimer = object : CountDownTimer(3000, 1000) {
        override fun onTick(l: Long) {

        }

        override fun onFinish() {
            if (isFinishing) return
        }
    }

    private fun goToHome() {
        // Prevents a second launch of CoolingResultActivity if the end callback fires after the
        // activity has already started finishing.
        if (isFinishing) return
        val intent = Intent(this@SplashActivity, CoolingResultActivity::class.java)
        intent.putExtra("from_statu",11)
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        skipTimer.cancel()
        finish()
        Glide.with(this).pauseRequests()
    }

    override fun onPause() {

        super.onPause()
        EventBus.getDefault().post(EventMessage.getInstance("show"))
    }

    // 拦截返回键
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Returning true for KEYCODE_BACK consumes the key before the default key handling sees
        // it, so the hardware back key does not close the splash.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }
}
