/*
 * Mutable charging-state event; each constructor sets at most isConnected and conncectType, so
 * batteryTem stays null and the other numbers stay 0 until assigned.
 */
package com.kc.clean.imobile.bean

class BatteryYHConnectEvent {
    var isConnected:Boolean = false//定义充电状态：是否连接充电
    var conncectType:Int = 0
    var batteryTem:String? = null
    var batteryHealth:Int = 0
    var percent:Int = 0

    constructor()
    constructor(isConnected:Boolean){
        this.isConnected = isConnected
    }

    constructor(isConnected: Boolean, conncectType: Int)  {
        this.isConnected = isConnected;
        this.conncectType = conncectType;

    }
}
