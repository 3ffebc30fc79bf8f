// Stand-in for the ad service, which cannot be had: it shows no ad, and every ad gate runs its action at once.
package ui.ads.common

import android.app.Activity
import android.view.View

object ToastUtil {
    /** Would fill the container with an ad; the stand-in leaves it empty. */
    fun showAd(activity: Activity, container: View) {}
    fun loadAd(activity: Activity, container: View) = showAd(activity, container)
    fun showBanner(activity: Activity, container: View) = showAd(activity, container)
    fun showNativeAd(activity: Activity, container: View) = showAd(activity, container)
    fun showInContainer(activity: Activity, container: View) = showAd(activity, container)

    /** Would show an ad first; the stand-in runs the action at once. */
    fun showAdThen(activity: Activity, action: () -> Unit) = action()
    fun runAfterAd(activity: Activity, action: () -> Unit) = action()
    fun runAction(activity: Activity, action: () -> Unit) = action()
    fun showInterstitialAd(activity: Activity, action: () -> Unit) = action()
    fun showRewardAd(activity: Activity, action: () -> Unit) = action()
}

fun fillContainer(container: View) {}
fun performAction(action: () -> Unit) = action()
