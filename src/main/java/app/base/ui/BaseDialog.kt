/*
 * Holds ScaledDialog and a BaseDialog that takes its layout from a contentViewId property.
 * ScaledDialog builds a dialog with no title bar from layoutId() and sizes its window to a share
 * of the screen width. It starts subclass animators when the dialog starts and when it is
 * dismissed.
 */
package app.base.ui

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/** Sets the layout, sizes the window to setWidthScale() of the screen width, then runs init(). */
abstract class ScaledDialog(context: Context) : Dialog(context) {
    protected abstract fun layoutId(): Int
    abstract fun init()
    abstract fun setWidthScale(): Float
    abstract fun setEnterAnim(): AnimatorSet?
    abstract fun setExitAnim(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(layoutId())
        // For example, a screen 1080 px wide with a scale of 0.8 gives 864 px, and the height
        // wraps the content.
        window?.setLayout((context.resources.displayMetrics.widthPixels * setWidthScale()).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        init()
    }

    override fun onStart() {
        super.onStart()
        setEnterAnim()?.start()
    }

    override fun dismiss() {
        setExitAnim()?.start()
        super.dismiss()
    }
}

/** Dialog base whose subclasses give the layout by the contentViewId property. */
abstract class BaseDialog(context: Context) : ScaledDialog(context) {
    abstract val contentViewId: Int
    override fun layoutId() = contentViewId
}
