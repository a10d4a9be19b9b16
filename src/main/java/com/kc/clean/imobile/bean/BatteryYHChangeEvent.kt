/*
 * A plain mutable holder filled field by field. The Int fields start at 0 and the texts at null
 * until they are set.
 */
package com.kc.clean.imobile.bean

/**
 * The battery state from one ACTION_BATTERY_CHANGED: voltage ("3.9V"), temperature in °C ("31"),
 * BatteryManager status and health codes, and the charge as a number and as text ("45%").
 */
class BatteryYHChangeEvent {
    var batteryVoltage: String? = null
    var batteryTem: String? = null
    var status: Int = 0
    var percent: Int = 0
    var batteryPercent: String? = null
    var batteryHealth: Int = 0
}
