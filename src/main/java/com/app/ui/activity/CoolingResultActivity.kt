/*
 * Shows a result screen whose title is picked from the integer extra from_statu, which is read as
 * 1 when the extra is absent, and shows an ad in the fl_ad frame. Only the value 11 also starts a
 * 61-second CountDownTimer that rewrites resultPoint each second. onDestroy cancels that timer,
 * and the close icon finishes the activity.
 */
package com.app.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R

import ui.ads.common.ToastUtil
import ui.common.util.StatusBarHelper

class CoolingResultActivity : BaseActivity() {
    private var countDownTimer: CountDownTimer? = null

    override fun setLayoutId(): Int = R.layout.layout_cooling_result

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarHelper.padTop(this, findViewById<RelativeLayout>(R.id.rl_result_top))
        StatusBarHelper.setLightStatusBar(this, true)

        // Values other than 1, 2, 5 and 11 leave the layout's own texts unchanged.
        when (intent.getIntExtra("from_statu", 1)) {
            1 -> findViewById<TextView>(R.id.resultTitleLabel).text = "耗电检测"
            2 -> findViewById<TextView>(R.id.resultTitleLabel).text = "清理垃圾完成"
            5 -> findViewById<TextView>(R.id.resultTitleLabel).text = "微信专清完成"

            11 -> {
                findViewById<TextView>(R.id.resultTitleLabel).text = "手机降温完成"
                findViewById<TextView>(R.id.resultSubtitle).text = "已完成降温"
                findViewById<TextView>(R.id.resultPoint).text = "60s后达到最佳效果"

                countDownTimer = object : CountDownTimer(61000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Integer division drops the leftover milliseconds, so 45800 ms left is
                        // shown as 45s.
                        findViewById<TextView>(R.id.resultPoint).text =
                            "${millisUntilFinished / 1000}s后达到最佳效果"
                    }

                    override fun onFinish() {}
                }.also { it.start() }
            }
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { onCloseClick(it) }

        ToastUtil.showAd(this, findViewById<FrameLayout>(R.id.fl_ad))
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops further ticks from writing into the views of a destroyed activity; the
        // null check covers every from_statu value except 11, where no timer was created.
        countDownTimer?.cancel()
    }
}
