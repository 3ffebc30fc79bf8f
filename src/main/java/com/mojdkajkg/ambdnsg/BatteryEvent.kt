/*
 * Collects one battery reading through its setters. Only percent, batteryTem, batteryHealth and
 * batteryVoltage can be read back; setLevel writes percent and setTemperature writes batteryTem.
 * Technology, status and the level text are stored privately.
 */
package com.mojdkajkg.ambdnsg

/** A battery reading, as the battery view model publishes it. */
class BatteryEvent {
    var percent = 0
    var batteryTem: String? = null
    var batteryHealth = 0
    var batteryVoltage: String? = null
    private var technology: String? = null
    private var status = 0
    private var levelText: String? = null

    fun setLevel(level: Int) { percent = level }
    fun setTemperature(temperature: String) { batteryTem = temperature }
    fun setHealth(health: Int) { batteryHealth = health }
    fun setVoltage(voltage: String) { batteryVoltage = voltage }
    fun setTechnology(technology: String?) { this.technology = technology }
    fun setStatus(status: Int) { this.status = status }
    fun setLevelText(levelText: String) { this.levelText = levelText }
}
