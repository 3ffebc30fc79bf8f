/*
 * A single shared instance whose record writes the hours as text, replacing the previous estimate.
 */
package common.stats.core

import ui.common.util.AgreementUrls

/** Keeps the last estimated time to full charge, in hours. */
class ChargeTimeRecorder private constructor() {
    fun record(hours: Float) = AgreementUrls.put("charge_time_hours", hours.toString())

    companion object {
        private val instance = ChargeTimeRecorder()

        @JvmStatic
        fun getInstance() = instance
    }
}
