/*
 * Every write goes through put, which picks the typed setter by runtime type. The getters read the
 * whole map and coerce, falling back to an empty string, 0 or false.
 */
package ui.common.util

import android.content.Context
import com.core.app.AppGlobals

/** The app's key-value store: one SharedPreferences file. */
object AgreementUrls {
    /**
     * Resolved on every access, so the global context must be set before the first read or write.
     */
    private val prefs get() = AppGlobals.context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)

    fun put(key: String, value: Any?) {
        val editor = prefs.edit()
        // A Double or Float is stored as text, so 36.5 becomes "36.5". A null value goes to
        // putString as null, which removes the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value?.toString())
        }
        // apply writes to disk in the background, while the next read already sees the value.
        editor.apply()
    }

    fun getString(key: String): String = prefs.all[key]?.toString() ?: ""
    /**
     * Only numeric values convert: a stored Long 5000000000 is truncated to an Int, and stored
     * text such as "5" gives 0.
     */
    fun getInt(key: String): Int = (prefs.all[key] as? Number)?.toInt() ?: 0
    fun getLong(key: String): Long = (prefs.all[key] as? Number)?.toLong() ?: 0L
    fun getBoolean(key: String): Boolean = prefs.all[key] as? Boolean ?: false

    fun putInt(key: String, value: Int) = put(key, value)
    fun putLong(key: String, value: Long) = put(key, value)
    fun putString(key: String, value: String?) = put(key, value)
    fun putBoolean(key: String, value: Boolean) = put(key, value)

    /**
     * A stored empty string falls back to the default just as a missing key does.
     */
    val defaultText get() = getString("default_text").ifEmpty { "手机降温中" }
    val subtitleText get() = getString("subtitle_text").ifEmpty { "正在为您降低手机温度" }
}
