/*
 * Passes the subclass's getContentViewId() to ScaledDialog as the layout id that onCreate
 * inflates.
 */
package app.base.dialog

import android.content.Context
import app.base.ui.ScaledDialog

/** Dialog base whose subclasses give the layout by getContentViewId(). */
abstract class BaseDialog(context: Context) : ScaledDialog(context) {
    abstract fun getContentViewId(): Int
    override fun layoutId() = getContentViewId()
}
