/*
 * Each call goes to ImmersionBar; the with(...).init() chains take effect on the activity's window
 * when init runs.
 */
package ui.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Status bar look and the top inset of title bars. */
object StatusBarHelper {
    /** Moves the view's content below the status bar. */
    fun padTop(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)
    /**
     * darkText defaults to true, giving dark status bar text for light backgrounds.
     */
    fun setLightStatusBar(activity: Activity, darkText: Boolean = true) =
        ImmersionBar.with(activity).statusBarDarkFont(darkText).init()
    fun setTransparent(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().init()
}

/** Sizes a spacer view to the status bar's height. */
fun Activity.setStatusBarView(view: View) = ImmersionBar.setStatusBarView(this, view)
