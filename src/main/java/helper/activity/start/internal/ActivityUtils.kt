/*
 * Starts an activity plainly, or for a result with Int extras.
 */
package helper.activity.start.internal

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Starts screens, plainly or for a result with Int extras. */
object ActivityUtils {
    fun startActivity(context: Context, cls: Class<*>) = context.startActivity(Intent(context, cls))

    fun startForResult(activity: Activity, cls: Class<*>, requestCode: Int, extras: Array<out Pair<String, Int?>>) {
        val intent = Intent(activity, cls)
        // Only non-null values are put, so a null leaves the key absent and the receiver reads its
        // own default.
        extras.forEach { (key, value) -> if (value != null) intent.putExtra(key, value) }
        activity.startActivityForResult(intent, requestCode)
    }
}
