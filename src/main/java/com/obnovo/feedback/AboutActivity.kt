/*
 * Shows an About screen with a fixed header title and the app version, and sets two boolean flags
 * in AgreementUrls when the view is initialised; the header's back icon closes the screen.
 */
package com.obnovo.feedback

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.app.ui.base.BaseActivity
import com.xy.powersave.wishess.R

import ui.common.util.AgreementUrls
import ui.common.util.AppInfoUtils
import ui.common.util.StatusBarHelper

class AboutActivity : BaseActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun initData() {
        StatusBarHelper.padTop(this, findViewById(R.id.bxrzcjk))
        StatusBarHelper.setTransparent(this)
        findViewById<TextView>(R.id.zqnoy).text = "关于我们"
        // Prefixes the version name with "V"; for example, "1.2.0" is shown as "V1.2.0".
        findViewById<TextView>(R.id.jvdg).text = "V${AppInfoUtils.getVersionName()}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        AgreementUrls.putBoolean("isMineNative", true)
        AgreementUrls.putBoolean("isFirst", true)
        // Routes the back icon through onBackClick, which simply finishes the activity.
        findViewById<ImageView>(R.id.vsntb_xobwdp).setOnClickListener { onBackClick(it) }
    }

    fun onBackClick(v: View) {
        finish()
    }
}
