/*
 * Shows a guide screen that pads its top bar for the status bar, sets the isFirst, isFirst1 and
 * isFirst3 flags to true through AgreementUrls, shows an ad in the fl_ad frame and finishes when
 * the close icon is tapped.
 */
package com.app.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R

import ui.common.util.AgreementUrls
import ui.common.util.StatusBarHelper
import ui.ads.common.ToastUtil

class GuideActivity : BaseActivity() {
        override fun setLayoutId(): Int = R.layout.activity_guide

        override fun initData() {
        }

        override fun initView(bundle: Bundle?) {
                StatusBarHelper.padTop(this, findViewById<RelativeLayout>(R.id.rl_top))
                StatusBarHelper.setLightStatusBar(this, true)
                // The three flags are written on every launch of this screen, not only the first
                // one.
                AgreementUrls.putBoolean("isFirst", true)
                AgreementUrls.putBoolean("isFirst1", true)
                AgreementUrls.putBoolean("isFirst3", true)
                findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(it) }
                ToastUtil.showAd(this, findViewById<FrameLayout>(R.id.fl_ad))
        }

        private fun onCloseClick(view: View) {
                finish()
        }

}
