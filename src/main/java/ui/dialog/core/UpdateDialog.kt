/*
 * The constructor fills the title, body and buttons. A forced update hides the later button and
 * turns off cancelling, and the update button opens the download link in a browser view.
 */
package ui.dialog.core

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.xy.powersave.wishess.R

/** Offers a newer version; the download opens in the browser. A forced update cannot be put off. */
class UpdateDialog(
    activity: Activity, versionId: String?, versionBody: String?, downloadUrl: String?, mustUpdate: Boolean?
) : Dialog(activity, R.style.CustomDialogStyle) {
    init {
        setContentView(R.layout.dialog_update)
        // A null mustUpdate counts as not forced.
        val forced = mustUpdate == true
        setCancelable(!forced)
        findViewById<TextView>(R.id.update_version).text = "发现新版本 V$versionId"
        findViewById<TextView>(R.id.update_body).text = versionBody
        findViewById<View>(R.id.update_later).visibility = if (forced) View.GONE else View.VISIBLE
        findViewById<View>(R.id.update_later).setOnClickListener { dismiss() }
        findViewById<View>(R.id.update_now).setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)))
            // When the update is forced the dialog stays open, so after returning from the browser
            // the user still faces it.
            if (!forced) dismiss()
        }
    }
}
