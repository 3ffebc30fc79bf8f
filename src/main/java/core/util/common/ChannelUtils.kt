/*
 * Returns the UMENG_CHANNEL meta-data value. With no meta-data, or a non-string value such as a
 * plain number, it returns an empty string.
 */
package core.util.common

import android.content.Context
import android.content.pm.PackageManager

/** The release channel, from the manifest meta-data UMENG_CHANNEL. */
object ChannelUtils {
    fun getChannelName(context: Context): String = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.getString("UMENG_CHANNEL") ?: ""
}
