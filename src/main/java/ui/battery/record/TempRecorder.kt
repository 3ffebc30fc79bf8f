/*
 * A single shared instance writes the temperature as text, so getString reads it back while getInt
 * and getLong give 0.
 */
package ui.battery.record

import ui.common.util.AgreementUrls

/** Keeps the last battery temperature read on the home tab, in degrees Celsius. */
class TempRecorder private constructor() {
    fun record(temperature: Double) = AgreementUrls.put("battery_temperature", temperature.toString())

    companion object {
        private val instance = TempRecorder()

        @JvmStatic
        fun getInstance() = instance
    }
}
