/*
 * Stores the reading as one string, so record(1000, 80) writes "1000:80" over the previous value.
 */
package ui.util.tools

import ui.common.util.AgreementUrls

/** Keeps the last battery percent read on the home tab, with its time ("timeMillis:percent"). */
object BatteryRecorder {
    fun record(timeMillis: Long, percent: Int) = AgreementUrls.put("battery_percent_record", "$timeMillis:$percent")
}
