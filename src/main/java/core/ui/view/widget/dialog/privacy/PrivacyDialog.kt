/*
 * Asks for consent in a dialog that back presses and outside taps cannot close, so only the two
 * buttons end it.
 */
package core.ui.view.widget.dialog.privacy

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.xy.powersave.wishess.R

/** The privacy consent asked on first launch; it cannot be dismissed without a choice. */
class PrivacyDialog(activity: Activity, listener: Listener) : Dialog(activity, R.style.CustomDialogStyle) {
    interface Listener {
        fun onDisagree()
        fun onAgree()
    }

    init {
        setContentView(R.layout.dialog_privacy)
        setCancelable(false)
        // Dismissing before the callback means the listener can finish the activity or open
        // another dialog while this one is already closed.
        findViewById<View>(R.id.privacy_disagree).setOnClickListener { dismiss(); listener.onDisagree() }
        findViewById<View>(R.id.privacy_agree).setOnClickListener { dismiss(); listener.onAgree() }
    }

    companion object {
        fun show(activity: Activity, listener: Listener) = PrivacyDialog(activity, listener).show()
    }
}
