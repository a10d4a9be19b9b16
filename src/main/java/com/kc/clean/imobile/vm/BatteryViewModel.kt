/*
 * Listens to system battery and charger broadcasts and republishes them as LiveData events for
 * observers. The receiver turns each ACTION_BATTERY_CHANGED into a change event plus a connect
 * event, and charger plug and unplug broadcasts into connect events. Percent, health and
 * temperature from the latest battery-changed broadcast are cached in fields so later connect
 * events can reuse them. Every update goes out through postValue, and the other registered actions
 * are only logged.
 */
package com.kc.clean.imobile.vm

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.BatteryManager
import android.util.Log
import com.kc.clean.imobile.bean.BatteryYHChangeEvent
import com.kc.clean.imobile.bean.BatteryYHConnectEvent
import java.text.DecimalFormat

/**
 * The receiver is registered at construction and unregistered in onCleared, so its lifetime matches
 * this view model.
 */
class BatteryViewModel(private val app : Application): AndroidViewModel(app) {

    /**
     * This property must stay above the init block, because init registers it and properties are
     * initialised in declaration order.
     */
    private val receiver = BatteryBroadcastReceiver()
    /**
     * Last computed charge percent; it stays 0 until the first battery-changed broadcast, and
     * connect events read it.
     */
    private var batteryPercent = 0
    /**
     * Last health and temperature (tenths of a degree) from ACTION_BATTERY_CHANGED, reused by
     * power-connected events that carry none.
     */
    private var batteryHealth = BatteryManager.BATTERY_HEALTH_UNKNOWN
    private var batteryTemperature = 0

    init {
        registerReceiver(app)
    }

    /**
     * 充电状态事件
     */
    val changeEvents = MutableLiveData<BatteryYHChangeEvent>()

    /**
     * Fed by three branches: battery-changed, power-connected and power-disconnected. postValue
     * keeps only the newest value still waiting for the main thread, so an event posted just
     * before another can be skipped.
     */
    val connectEvents = MutableLiveData<BatteryYHConnectEvent>()

    /**
     * 充电状态事件
     */
    val powerConnected = MutableLiveData<Boolean>()


    /**
     * One filter covers all six actions. ACTION_BATTERY_CHANGED is sticky, so the current battery
     * state is delivered soon after registration without waiting for a change.
     */
    private fun registerReceiver(application: Application) {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED) //每格变化时会发这条消息
        intentFilter.addAction(Intent.ACTION_BATTERY_LOW) //电池电量低于一个阈值
        intentFilter.addAction(Intent.ACTION_BATTERY_OKAY) //电池电量从低变到充足
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED)//用于充电，如果设备从电池模式转到接通充电器模式，此时会有一个消息广播
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED) //关闭充电
        intentFilter.addAction(Intent.ACTION_POWER_USAGE_SUMMARY)
        application.registerReceiver(receiver, intentFilter)
    }


    override fun onCleared() {
        super.onCleared()
        // unregisterReceiver throws if the receiver is not registered; the exception is caught so
        // onCleared still completes.
        try {
            app.unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }


    /**
     * It is inner so it can write the view model's cached fields and LiveData.
     */
    inner class BatteryBroadcastReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {

                Intent.ACTION_BATTERY_CHANGED //每格变化时会发这条消息

                -> {
                    val changeEvent = BatteryYHChangeEvent()
                    val dec = DecimalFormat("#0.0")
                    // EXTRA_VOLTAGE is in millivolts, so 4012 becomes "4.0V"; a missing extra
                    // gives "0.0V".
                    val voltage = dec.format(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                            .toDouble() / 1000) + "V"
                    changeEvent.batteryVoltage = voltage
                    Log.d("BatteryState", "technology=" + intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY))
                    val temperature = intent.getIntExtra(
                            BatteryManager.EXTRA_TEMPERATURE, 0
                    ) //当前电池温度
                    Log.d("BatteryState", "temperature=$temperature")
                    batteryTemperature = temperature
                    // Temperature comes in tenths of a degree, and integer division drops the
                    // fraction toward zero: 325 gives "32" and -15 gives "-1".
                    val batteryTem = (temperature / 10).toString()
                    changeEvent.batteryTem = batteryTem
                    val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
                    changeEvent.status = status
                    Log.d("BatteryState", "status=$status")
                    val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) //获得当前电量
                    Log.d("BatteryState", "level=$level")
                    val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0) //获得手机总电量
                    Log.d("BatteryState", "scale=$scale")
                    // Level 57 of scale 100 gives 57, and level 1 of scale 3 gives 33 after
                    // truncation. If scale is missing it is 0: 0/0 is NaN, which toInt turns into
                    // 0, and a positive level over 0 is infinity, which becomes Int.MAX_VALUE.
                    val levelPercent = (level.toFloat() / scale.toFloat() * 100).toInt()
                    batteryPercent = levelPercent
                    Log.d("BatteryState", "levelPercent=$levelPercent%")
                    changeEvent.percent = levelPercent
                    changeEvent.batteryPercent = levelPercent.toString() + "%"
                    val health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)
                    changeEvent.batteryHealth = health
                    batteryHealth = health
                    // This only logs. Unmatched values such as BATTERY_HEALTH_UNKNOWN fall into
                    // the empty else.
                    when (health) {
                        BatteryManager.BATTERY_HEALTH_GOOD -> Log.d("BatteryState", "BATTERY_HEALTH_GOOD")
                        BatteryManager.BATTERY_HEALTH_OVERHEAT -> Log.d("BatteryState", "BATTERY_HEALTH_OVERHEAT")
                        BatteryManager.BATTERY_HEALTH_DEAD -> Log.d("BatteryState", "BATTERY_HEALTH_DEAD")
                        BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> Log.d("BatteryState", "BATTERY_HEALTH_OVER_VOLTAGE")
                        BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> Log.d("BatteryState", "BATTERY_HEALTH_UNSPECIFIED_FAILURE")
                        BatteryManager.BATTERY_HEALTH_COLD -> Log.d("BatteryState", "BATTERY_HEALTH_COLD")
                        else -> {
                        }
                    }
                    changeEvents.postValue(changeEvent)

                    val connectEvent = BatteryYHConnectEvent()
                    // Connected means the status is charging or full, so a plugged-in battery that
                    // is not charging reports false here. The AC default applies only when
                    // EXTRA_PLUGGED is absent; a value of 0 is kept as is.
                    connectEvent.isConnected = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL
                    connectEvent.conncectType = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                    connectEvent.percent = batteryPercent
                    connectEvent.batteryHealth = health
                    connectEvent.batteryTem = batteryTem
                    connectEvents.postValue(connectEvent)

                }



                Intent.ACTION_POWER_CONNECTED //用于充电，如果设备从电池模式转到接通充电器模式，此时会有一个消息广播
                -> {
                    Log.d("BatteryState", "ACTION_POWER_CONNECTED")
                    // Defaults to AC when the extra is absent. The when below only logs, and other
                    // values are passed through unlogged.
                    val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                    when (plugged) {
                        BatteryManager.BATTERY_PLUGGED_AC -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_AC")
                        BatteryManager.BATTERY_PLUGGED_USB -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_USB")
                        BatteryManager.BATTERY_PLUGGED_WIRELESS -> Log.d("BatteryState", "充电方式=BATTERY_PLUGGED_WIRELESS")
                    }


                    // For these extras, getIntExtra falls back to the values cached from the last
                    // battery-changed broadcast, or to unknown and 0 if none has arrived yet.
                    val health =
                            intent.getIntExtra(
                                    BatteryManager.EXTRA_HEALTH,
                                    batteryHealth
                            )
                    val temperature =
                            intent.getIntExtra(
                                    BatteryManager.EXTRA_TEMPERATURE, batteryTemperature
                            ) //当前电池温度

                    val batteryTem = (temperature / 10).toString()
                    val connectEvent = BatteryYHConnectEvent()
                    // Marked connected without checking the charging status, unlike the
                    // battery-changed branch.
                    connectEvent.isConnected = true
                    connectEvent.conncectType = plugged
                    connectEvent.percent = batteryPercent
                    connectEvent.batteryHealth = health
                    connectEvent.batteryTem = batteryTem
                    connectEvents.postValue(connectEvent)
                    // This is the only place that posts to powerConnected, and the value is true.
                    powerConnected.postValue(true)
                }


                Intent.ACTION_BATTERY_LOW //电池电量低于一个阈值
                -> {
                    Log.d("BatteryState", "ACTION_BATTERY_LOW")
                }


                Intent.ACTION_BATTERY_OKAY //电池电量从低变到充足
                -> {
                    Log.d("BatteryState", "ACTION_BATTERY_OKAY")
                }


                Intent.ACTION_POWER_DISCONNECTED //关闭充电
                -> {
                    Log.d("BatteryState", "ACTION_POWER_DISCONNECTED")
                    // Only the false flag is passed; the cached percent, health and temperature
                    // are not copied into this event.
                    connectEvents.postValue(BatteryYHConnectEvent(false))
                }



                Intent.ACTION_POWER_USAGE_SUMMARY
                -> {
                    Log.d("BatteryState", "ACTION_POWER_USAGE_SUMMARY")
                }



                ConnectivityManager.CONNECTIVITY_ACTION -> {
                    Log.d("ConnectivityManager", "receiver")
                }
            }
        }
    }
}
