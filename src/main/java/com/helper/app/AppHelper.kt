package com.helper.app

import android.app.Activity
import android.view.View
import ui.account.util.LoginHelper
import ui.ads.common.ToastUtil

/** The bill tab's ad gates and session checks, handed to the ad service and LoginHelper. */
object AppHelper {
    fun showInterstitialAd(activity: Activity, action: () -> Unit) = ToastUtil.showInterstitialAd(activity, action)
    fun showRewardAd(activity: Activity, action: () -> Unit) = ToastUtil.showRewardAd(activity, action)
    fun showNativeAd(activity: Activity, container: View) = ToastUtil.showNativeAd(activity, container)
    fun isTokenExpired(code: Int, message: String) = LoginHelper.isLoginExpired(code, message)
    fun isLogin() = LoginHelper.isLogin()
}
