package ui.common.util

import android.widget.Toast
import com.core.app.AppGlobals

/** Short toasts, under both names the screens call. */
object ToastUtil {
    fun show(message: String?) = Toast.makeText(AppGlobals.context, message, Toast.LENGTH_SHORT).show()
    fun showToast(message: String?) = show(message)
}
