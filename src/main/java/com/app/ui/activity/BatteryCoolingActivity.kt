/*
 * Shows a cooling screen that records an analytics event, shows an ad in the fl_ad frame and runs
 * a four-second Rx countdown on the main thread, after which openGuide hands off to GuideActivity
 * through ToastUtil.showAdThen. The countdown's Disposable is the only state shared between
 * methods: startCountdown sets it, and onBackPressed and onDestroy dispose it so the guide does
 * not open after the user leaves.
 */
package com.app.ui.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.app.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import com.xy.powersave.wishess.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.startActivity

import ui.common.util.AgreementUrls
import ui.common.util.ClickBinder
import ui.common.util.StatusBarHelper
import ui.ads.common.ToastUtil

class BatteryCoolingActivity : BaseActivity() {
    /**
     * Holds the countdown subscription; it stays null until startCountdown runs, hence the null
     * checks before dispose.
     */
    private var disposable: Disposable? = null

    override fun setLayoutId(): Int = R.layout.layout_battery_cool

    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        AgreementUrls.putBoolean("isFirst1", true)

        StatusBarHelper.padTop(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarHelper.setLightStatusBar(this, false)

        MobclickAgent.onEvent(this, "yjsdw_battery")

        ClickBinder.bind(findViewById<RelativeLayout>(R.id.rl_top), object : ClickBinder.OnEventClickListener {
            override fun onEventClick() {
                onBackPressed()
            }
        })

        startCountdown()

        ToastUtil.showAd(this, findViewById<FrameLayout>(R.id.fl_ad))
    }

    override fun onBackPressed() {
        // Disposing before super stops the countdown from completing and launching the guide while
        // this screen is closing.
        disposable?.dispose()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        AgreementUrls.putBoolean("isFirst", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun startCountdown() {
        // Emits the values 0 to 3, the first after a one-second delay and then one per second, so
        // completion and openGuide come about four seconds after this call.
        disposable = Observable.intervalRange(0, 4, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { }
            .doOnComplete {
                openGuide()
            }
            .subscribe()
    }

    private fun openGuide() {
        ToastUtil.showAdThen(this) {
            startActivity<GuideActivity>()
            finish()
        }
    }
}
