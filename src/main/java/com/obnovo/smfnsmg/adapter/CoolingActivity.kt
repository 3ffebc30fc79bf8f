/*
 * Shows a cooling screen that runs a five-second running phase and then switches to a finished
 * state, recording when it finished. onResume compares the current time with the stored
 * start_cooling_time. Within 30 minutes it shows the finished layout at once; otherwise it shows
 * the running layout and starts coolingTimer, whose onFinish switches to the finished layout and
 * stores the new time. onDestroy cancels the timer so that onFinish cannot fire after the activity
 * is gone.
 */
package com.obnovo.smfnsmg.adapter

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R
import java.util.Date

import ui.view.common.ToastUtil
import ui.common.util.StatusBarHelper
import ui.common.util.AgreementUrls

class CoolingActivity : BaseActivity() {

    /**
     * Held so the countdown can be cancelled on destroy or replaced on a later resume.
     */
    var coolingTimer: CountDownTimer? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_cooling
    }

    override fun initView(savedInstanceState: Bundle?) {
        val frameLayout = findViewById<FrameLayout>(R.id.bbiwx_ezwn)
        ToastUtil.adjustTopPadding(this, frameLayout)
        // Writes true under "isFirst1"; onPause writes "isFirst" separately on every pause.
        AgreementUrls.put("isFirst1", true)
        val content = findViewById<RelativeLayout>(R.id.cbys)
        StatusBarHelper.padTop(this, content)
        //关闭
        val closeButton = findViewById<ImageView>(R.id.vsntb_xobwdp)

        closeButton.setOnClickListener {
            finish()
        }
    }


    override fun initData() {

    }


    override fun onDestroy() {
        super.onDestroy()
        if (coolingTimer != null) {
            coolingTimer!!.cancel()
        }
    }

    override fun onPause() {
        super.onPause()
        AgreementUrls.put("isFirst", true)
    }

    override fun onResume() {
        super.onResume()
        // 1000 * 60 * 30 is 1,800,000 ms, or 30 minutes. A cooling that finished 10 minutes ago
        // shows the finished layout, while one from 40 minutes ago runs again.
        if ((Date().time - AgreementUrls.getLong("start_cooling_time")) < (1000 * 60 * 30).toLong()) {
            // These three view changes match those in onFinish and must be kept in step with them.
            findViewById<LinearLayout>(R.id.zzfaq_vxfbqeb).setVisibility(View.GONE)
            findViewById<RelativeLayout>(R.id.cbys)
                .setBackgroundColor(this.getResources().getColor(R.color.cooling_done_bg))
            findViewById<LinearLayout>(R.id.lbph).setVisibility(View.VISIBLE)
        } else {
            findViewById<LinearLayout>(R.id.zzfaq_vxfbqeb).setVisibility(View.VISIBLE)
            findViewById<RelativeLayout>(R.id.cbys).setBackgroundResource(R.drawable.cooling_running_bg)
            findViewById<LinearLayout>(R.id.lbph).setVisibility(View.GONE)
            //降温动画
            startCoolingCountdown()
        }
    }


    fun startCoolingCountdown() {
        // Runs for 5 seconds with 1-second ticks; the ticks do nothing, so only onFinish acts. A
        // timer from an earlier resume is cancelled first.
        coolingTimer?.cancel()
        coolingTimer = object : CountDownTimer(1000 * 5, 1000) {
            override fun onTick(l: Long) {
            }

            override fun onFinish() {
                // Hands the view changes to ToastUtil.runOnActivity with this activity instead of
                // touching the views directly from the timer callback.
                ToastUtil.runOnActivity(this@CoolingActivity) {
                    findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.hkegd).cancelAnimation()
                    findViewById<LinearLayout>(R.id.zzfaq_vxfbqeb).setVisibility(View.GONE)
                    findViewById<RelativeLayout>(R.id.cbys)
                        .setBackgroundColor(getResources().getColor(R.color.cooling_done_bg))
                    findViewById<LinearLayout>(R.id.lbph).setVisibility(View.VISIBLE)
                    // onResume measures its 30-minute window from this time. It is written only
                    // when a countdown completes, so a countdown cancelled by onDestroy records
                    // nothing.
                    AgreementUrls.put("start_cooling_time", System.currentTimeMillis())
                }
            }
        }
        coolingTimer!!.start()
    }


}
