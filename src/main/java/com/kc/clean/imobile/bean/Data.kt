package com.kc.clean.imobile.bean

/**
 * One barrage (danmaku) line of BarrageBean.dataList: its text and the avatar picture's URL.
 */
data class Data(
    val barrageValue: String? = null,
    val pic: String? = null
)
