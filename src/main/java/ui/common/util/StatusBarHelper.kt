package ui.common.util

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

/** Status bar look and the top inset of title bars, under every name the screens call. */
object StatusBarHelper {
    /** Moves the view's content below the status bar. */
    fun padTop(activity: Activity, view: View) = ImmersionBar.setTitleBar(activity, view)
    fun setLightStatusBar(activity: Activity, darkText: Boolean = true) =
        ImmersionBar.with(activity).statusBarDarkFont(darkText).init()
    fun setTransparent(activity: Activity) = ImmersionBar.with(activity).transparentStatusBar().init()

    fun adjustStatusBar(activity: Activity, view: View, type: Int) = padTop(activity, view)
    fun fitLayout(activity: Activity, view: View) = padTop(activity, view)
    fun adjustTitleBar(activity: Activity, view: View) = padTop(activity, view)
    fun fitStatusBar(activity: Activity, view: View) = padTop(activity, view)
    fun applyTopInset(activity: Activity, view: View) = padTop(activity, view)
    fun applyTopPadding(activity: Activity, view: View) = padTop(activity, view)
    fun setStatusBarPadding(activity: Activity, view: View) = padTop(activity, view)
    fun applyStatusBar(activity: Activity, view: View) = padTop(activity, view)
    fun setupLayout(activity: Activity, view: View) = padTop(activity, view)
    fun setup(activity: Activity, view: View) = padTop(activity, view)
    fun setStatusBar(activity: Activity, view: View) = padTop(activity, view)
    fun applyPadding(activity: Activity, view: View) = padTop(activity, view)
    fun setStatusBarOffset(activity: Activity, view: View) = padTop(activity, view)
    fun applyTo(activity: Activity, view: View) = padTop(activity, view)
    fun bindTo(activity: Activity, view: View) = padTop(activity, view)
    fun applyBottom(activity: Activity, view: View) = padTop(activity, view)
    fun applyTop(activity: Activity, view: View) = padTop(activity, view)
    fun attachTo(activity: Activity, view: View) = padTop(activity, view)
    fun attach(activity: Activity, view: View) = padTop(activity, view)

    fun setStatusBarMode(activity: Activity, darkText: Boolean) = setLightStatusBar(activity, darkText)
    fun setDarkText(activity: Activity, darkText: Boolean) = setLightStatusBar(activity, darkText)
    fun setStatusBarDark(activity: Activity, darkText: Boolean) = setLightStatusBar(activity, darkText)
    fun applyStatusBar(activity: Activity) = setTransparent(activity)
    fun setup(activity: Activity) = setTransparent(activity)
    fun applyTransparentStatusBar(activity: Activity) = setTransparent(activity)
}

/** Sizes a spacer view to the status bar's height. */
fun Activity.setStatusBarView(view: View) = ImmersionBar.setStatusBarView(this, view)
