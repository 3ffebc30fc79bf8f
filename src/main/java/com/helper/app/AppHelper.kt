/*
 * Forwards the interstitial, rewarded and native ad calls unchanged to ToastUtil, passing the
 * activity, action and container exactly as given.
 */
package com.helper.app

import android.app.Activity
import android.view.View
import ui.ads.common.ToastUtil

/** The bill tab's ad gates, handed to the ad service. */
object AppHelper {
    fun showInterstitialAd(activity: Activity, action: () -> Unit) = ToastUtil.showInterstitialAd(activity, action)
    fun showRewardAd(activity: Activity, action: () -> Unit) = ToastUtil.showRewardAd(activity, action)
    fun showNativeAd(activity: Activity, container: View) = ToastUtil.showNativeAd(activity, container)
}
