/*
 * requestPermission checks the write-settings grant on every call and runs the action at once when
 * it is held. Otherwise the fragment launches the system grant page for a result, and the action
 * does not run. showGuide covers the container with a full-size text overlay for the given page,
 * which one tap removes.
 */
package ui.permission.helper

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** The gate of the home tools (they need to write system settings) and the first-visit guide. */
object PermissionHelper {
    /** Runs [action] when the app may write system settings, else opens the system page that grants it, for [fragment]'s result. */
    fun requestPermission(fragment: Fragment, action: () -> Unit) {
        if (Settings.System.canWrite(fragment.requireContext())) {
            action()
        } else {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + fragment.requireContext().packageName))
            // Nothing here runs the action after the user returns, and the result arrives at the
            // fragment under this request code.
            fragment.startActivityForResult(intent, 999)
        }
    }

    /** Lays the guide of [page] over [container]; a tap removes it and calls [onClose]. */
    fun showGuide(activity: FragmentActivity, container: FrameLayout, page: Int, onClose: (() -> Unit)?) {
        val guide = TextView(activity)
        // Only page 1 has a text; any other page gets null, which the TextView shows as empty.
        guide.text = GUIDES[page]
        guide.gravity = Gravity.CENTER
        guide.setPadding(48, 0, 48, 0)
        guide.setTextColor(Color.WHITE)
        guide.setBackgroundColor(0xB3000000.toInt())
        guide.setOnClickListener {
            container.removeView(guide)
            onClose?.invoke()
        }
        // Added last with MATCH_PARENT on both sides, so it covers the container's other children
        // and takes the taps meant for them.
        container.addView(guide, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    private val GUIDES = mapOf(1 to "点击下方按钮使用电池降温、手机降温、WiFi密码、电池小知识和充电日历\n\n点击任意处关闭")
}
