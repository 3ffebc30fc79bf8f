/*
 * Looks up this package's own info through the global context; a null version name comes back as
 * an empty string.
 */
package ui.common.util

import com.core.app.AppGlobals

/** The app's version name from its package info. */
object AppInfoUtils {
    fun getVersionName(): String = AppGlobals.context.run {
        packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    }
}
