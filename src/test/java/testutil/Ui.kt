/*
 * Helpers for Robolectric UI tests: drain the main looper, read the latest toast or dialog, click
 * views inside dialogs and RecyclerView rows, and host a fragment in a bare activity. Most of them
 * read state that exists only after queued main-looper work has run.
 */
package testutil

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

fun idle() = shadowOf(Looper.getMainLooper()).idle()

fun toast(): String? = ShadowToast.getTextOfLatestToast()

fun dialog(): Dialog = ShadowDialog.getLatestDialog()

fun <T : View> Dialog.view(id: Int): T = findViewById(id)

fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

/** Lays the list out and gives row [pos]. */
fun RecyclerView.row(pos: Int): View {
    idle()
    // A fixed 1080 by 4000 pixel pass makes the list bind its rows. Without it,
    // findViewHolderForAdapterPosition gives null and the !! throws.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    return findViewHolderForAdapterPosition(pos)!!.itemView
}

fun RecyclerView.click(pos: Int, id: Int) = row(pos).findViewById<View>(id).performClick()

/** Shows [fragment] in a plain activity, as the main screen shows its tabs. */
fun host(fragment: Fragment): AppCompatActivity {
    val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    // commitNow attaches the fragment synchronously, so its views exist when the activity is
    // returned.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    idle()
    return activity
}
