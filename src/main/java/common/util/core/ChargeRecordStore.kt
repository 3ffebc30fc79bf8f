/*
 * Stores every reading as one comma-joined string. savePercent rewrites that string and getDays
 * reads it back, keeping only entries from the current month.
 */
package common.util.core

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import ui.common.util.AgreementUrls

/** Charge readings, one per day ("yyyy-MM-dd:percent", the day's last reading), in the preferences. */
object ChargeRecordStore {
    private const val KEY = "charge_record_days"

    /**
     * Splitting an empty store yields one empty item, which the filter removes.
     */
    private fun readings() = AgreementUrls.getString(KEY).split(",").filter { it.isNotEmpty() }

    fun savePercent(timeMillis: Long, percent: Int) {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date(timeMillis))
        // The day's earlier entry is dropped before the new one is appended: D1:40,D2:55 saved
        // with D2 at 80 becomes D1:40,D2:80.
        AgreementUrls.put(KEY, (readings().filter { !it.startsWith(day) } + "$day:$percent").joinToString(","))
    }

    /** The days of this month with a reading. */
    fun getDays(): List<String> {
        val month = SimpleDateFormat("yyyy-MM", Locale.US).format(Date())
        return readings().map { it.substringBefore(":") }.filter { it.startsWith(month) }
    }
}
