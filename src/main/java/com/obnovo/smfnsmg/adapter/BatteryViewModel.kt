/*
 * Listens for system battery and power broadcasts for as long as the view model lives and
 * republishes them as LiveData. The init block registers an inner receiver with the Application.
 * onReceive turns each battery-changed intent into a BatteryEvent and a ChargeStateEvent, while
 * power connect and disconnect intents post reduced ChargeStateEvent values. onCleared unregisters
 * the receiver. levelPercent is the one value carried between broadcasts: the latest percentage
 * from a battery-changed intent, reused when power connects.
 */
package com.obnovo.smfnsmg.adapter

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.text.DecimalFormat

import com.mojdkajkg.ambdnsg.BatteryEvent
import com.mojdkajkg.ambdnsg.ChargeStateEvent

class BatteryViewModel(private val app: Application) : AndroidViewModel(app) {
    /**
     * Last percentage computed from ACTION_BATTERY_CHANGED. It stays 0 until the first such
     * broadcast arrives, so a power-connected event handled before then reports 0.
     */
    private var levelPercent = 0
    /**
     * This one instance is both registered in init and unregistered in onCleared, so onCleared
     * removes the same receiver that was added.
     */
    private val batteryReceiver: BatteryBroadcastReceiver = BatteryBroadcastReceiver()
    /**
     * Gets a fresh BatteryEvent on each ACTION_BATTERY_CHANGED and is exposed read-only through
     * batteryState().
     */
    val batteryInfo: MutableLiveData<BatteryEvent> = MutableLiveData()
    val chargeStateEvent: MutableLiveData<ChargeStateEvent> = MutableLiveData()
    /**
     * Receives isConnected from each battery-changed charge event, true on power connect and false
     * on disconnect.
     */
    val chargingState: MutableLiveData<Boolean> = MutableLiveData()
    fun chargeState(): LiveData<ChargeStateEvent> = chargeStateEvent
    fun batteryState(): LiveData<BatteryEvent> = batteryInfo

    /**
     * Registers on the Application context, so delivery is not tied to any activity and stops only
     * in onCleared. ACTION_BATTERY_CHANGED is sticky, so the current battery state is delivered as
     * soon as registration succeeds, without waiting for a change.
     */
    private fun registerReceiver(application: Application?) {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        filter.addAction(Intent.ACTION_BATTERY_OKAY)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        filter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        application!!.registerReceiver(batteryReceiver, filter)
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, and the empty catch swallows
     * that so clearing the view model does not fail.
     */
    override fun onCleared() {
        super.onCleared()
        try {
            app.unregisterReceiver(batteryReceiver)
        } catch (e: Exception) {
        }
    }

    /**
     * Declared inner so that onReceive can write the outer LiveData fields and levelPercent
     * directly.
     */
    inner class BatteryBroadcastReceiver() : BroadcastReceiver() {
        /**
         * postValue hands each value to the main thread. If several values are posted before
         * observers run, only the latest is delivered.
         */
        override fun onReceive(context: Context, intent: Intent) {
            // Only ACTION_BATTERY_CHANGED fills batteryInfo; it, power connect and disconnect update
            // chargeStateEvent.
            when (intent.action) {
                Intent.ACTION_BATTERY_CHANGED -> {
                    val reading = BatteryEvent()
                    val decimalFormat = DecimalFormat("#0.0")
                    //当前电池的电压
                    val millivolts = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                    // EXTRA_VOLTAGE is in millivolts: 4123 becomes 4.123 and formats as "4.1V",
                    // and a missing extra gives "0.0V".
                    val voltage = decimalFormat.format(millivolts.toDouble() / 1000) + "V"
                    reading.setVoltage(voltage)
                    //当前电池的制作工艺
                    val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)
                    Log.d("BatteryState", "technology=" + technology)
                    reading.setTechnology(technology)
                    //当前电池的温度
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    Log.d("BatteryState", "temperature=$temperature")
                    // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Integer division drops
                    // the fraction, so 325 becomes 32 and -15 becomes -1.
                    val temp = temperature / 10
                    reading.setTemperature("" + temp)
                    //当前电池的状态
                    val status = intent.getIntExtra(
                        BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN
                    )
                    reading.setStatus(status)
                    Log.d("BatteryState", "status=$status")
                    //当前电池的电量
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                    Log.d("BatteryState", "level=$level")
                    //获取电池的总格数
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
                    Log.d("BatteryState", "scale=$scale")
                    // Float division keeps the fraction until toInt truncates it: level 57 of
                    // scale 100 gives 57, and level 1 of scale 3 gives 33.33, which becomes 33.
                    val percent = (level.toFloat() / scale * 100).toInt()
                    levelPercent = percent
                    Log.d("BatteryState", "levelPercent=$percent%")
                    reading.setLevel(percent)
                    reading.setLevelText("$percent%")
                    //健康状态
                    val health = intent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN
                    )
                    reading.setHealth(health)
                    // Only logs the health name. UNKNOWN and values not listed log nothing, and
                    // health is already stored on reading either way.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_UNKNOWN -> {}
                        BatteryManager.BATTERY_HEALTH_GOOD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_GOOD"
                        )

                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_OVERHEAT"
                        )

                        BatteryManager.BATTERY_HEALTH_DEAD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_DEAD"
                        )

                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE"
                        )

                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE"
                        )

                        BatteryManager.BATTERY_HEALTH_COLD -> Log.d(
                            "BatteryState", "BATTERY_HEALTH_COLD"
                        )
                    }
                    // Both this event and the ChargeStateEvent below are built from the same
                    // intent and from the levelPercent just set.
                    batteryInfo.postValue(reading)
                    val state = ChargeStateEvent()
                    // Counts as charging only for status CHARGING or FULL. DISCHARGING,
                    // NOT_CHARGING and UNKNOWN give false.
                    state.setCharging(
                        status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                    )
                    // A missing EXTRA_PLUGGED is read as AC rather than as unplugged.
                    state.setPlugged(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
                    state.setLevelPercent(levelPercent)
                    state.setHealth(health)
                    state.setTemperature(temp.toString() + "")
                    chargeStateEvent.postValue(state)
                    // chargingState follows the event's isConnected, not the charging flag set
                    // above.
                    chargingState.postValue(state.isConnected)
                }

                // The low, okay and usage-summary broadcasts are only logged and post nothing.
                Intent.ACTION_BATTERY_LOW -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }

                Intent.ACTION_BATTERY_OKAY -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }

                Intent.ACTION_POWER_CONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // Defaults to AC when the intent carries no EXTRA_PLUGGED. The when below only
                    // logs the plug type, and other values log nothing.
                    val plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                    when (plug) {
                        BatteryManager.BATTERY_PLUGGED_AC -> Log.d(
                            "BatteryState", "充电方式=BATTERY_PLUGGED_AC"
                        )

                        BatteryManager.BATTERY_PLUGGED_USB -> Log.d(
                            "BatteryState", "充电方式=BATTERY_PLUGGED_USB"
                        )

                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> Log.d(
                            "BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS"
                        )
                    }
                    //健康状态
                    val health = intent.getIntExtra(
                        BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN
                    )
                    //当前电池的温度
                    val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                    // Health and temperature fall back to UNKNOWN and 0 if this intent lacks them.
                    // Temperature is truncated to whole degrees as in the battery-changed branch.
                    val temp = temperature / 10
                    val state = ChargeStateEvent()
                    // Charging is set true unconditionally here, unlike the status test in the
                    // battery-changed branch. The level comes from the last battery-changed
                    // broadcast.
                    state.setCharging(true)
                    state.setPlugged(plug)
                    state.setLevelPercent(levelPercent)
                    state.setHealth(health)
                    state.setTemperature(temp.toString() + "")
                    chargeStateEvent.postValue(state)
                    chargingState.postValue(true)
                }

                Intent.ACTION_POWER_DISCONNECTED -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // Posts an event built from false alone, carrying none of the level, health or
                    // temperature set in the other branches.
                    chargeStateEvent.postValue(ChargeStateEvent(false))
                    chargingState.postValue(false)
                }

                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }

                Intent.ACTION_POWER_USAGE_SUMMARY -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }

                else -> {}
            }
        }
    }

    init {
        registerReceiver(app)
    }
}
