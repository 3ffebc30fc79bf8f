/*
 * Drives each screen's setup in a fixed order and keeps the shared activity list in step with the
 * activity's lifetime.
 */
package com.app.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.androidx.utils.PlateInsideActivityUtil
import com.gyf.immersionbar.ImmersionBar
import com.obnovo.smfnsmg.ProgressDialogFragment
import java.util.Calendar

/** Every screen's base: sets the layout, then runs initView and initData; registers on the activity stack. */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with removeActivity in onDestroy, so the shared list holds only activities that
        // have not yet been destroyed.
        PlateInsideActivityUtil.addActivity(this)
        setContentView(setLayoutId())
        // Status bar styling runs once the layout exists and before initView; subclasses may
        // override it.
        initImmersionBar()
        initView(savedInstanceState)
        initData()
    }

    override fun onDestroy() {
        PlateInsideActivityUtil.removeActivity(this)
        super.onDestroy()
    }

    open fun initImmersionBar() = ImmersionBar.with(this).statusBarDarkFont(true).init()

    /**
     * Does nothing when no ProgressDialogFragment is under that tag. Dismissing with state loss
     * allowed also works after the state has been saved.
     */
    fun dismissProgressDialog() {
        (supportFragmentManager.findFragmentByTag("progressDialogFragment") as? ProgressDialogFragment)?.dismissAllowingStateLoss()
    }

    /** Today as year, month (1-12) and day. */
    fun getCurrentDate(): IntArray? = Calendar.getInstance().run {
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12; for example, March reads as 2 and
        // returns 3.
        intArrayOf(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
    }
}
