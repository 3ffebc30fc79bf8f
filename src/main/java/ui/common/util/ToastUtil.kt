/*
 * Shows a short toast through the global context held by AppGlobals, so callers need no activity.
 */
package ui.common.util

import android.widget.Toast
import com.core.app.AppGlobals

/** Short toasts. */
object ToastUtil {
    fun showToast(message: String?) = Toast.makeText(AppGlobals.context, message, Toast.LENGTH_SHORT).show()
}
