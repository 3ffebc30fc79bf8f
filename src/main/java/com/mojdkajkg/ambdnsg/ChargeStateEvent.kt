/*
 * Carries whether a charger is connected, and setCharging writes the same isConnected flag as the
 * constructor. Plug type, level, health and temperature are kept privately and cannot be read
 * back.
 */
package com.mojdkajkg.ambdnsg

/** The charger state, as the battery view model publishes it. */
class ChargeStateEvent(var isConnected: Boolean = false) {
    private var plugged = 0
    private var levelPercent = 0
    private var health = 0
    private var temperature: String? = null

    fun setCharging(charging: Boolean) { isConnected = charging }
    fun setPlugged(plugged: Int) { this.plugged = plugged }
    fun setLevelPercent(levelPercent: Int) { this.levelPercent = levelPercent }
    fun setHealth(health: Int) { this.health = health }
    fun setTemperature(temperature: String) { this.temperature = temperature }
}
