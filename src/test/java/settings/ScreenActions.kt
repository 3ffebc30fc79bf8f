/*
 * Small view helpers shared by the settings tests: click, read text and set text by view id on an
 * activity, plus confirming the latest dialog.
 */
package settings

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.xy.powersave.wishess.R
import org.robolectric.shadows.ShadowDialog

fun Activity.click(id: Int) = findViewById<View>(id).performClick()
fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
fun Activity.type(id: Int, s: String) = findViewById<TextView>(id).setText(s)

/** Confirms the confirm dialog shown last and returns it. */
fun confirmLatest(): Dialog = ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.g_confirm_ok).performClick() }
