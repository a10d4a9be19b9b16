/*
 * Immutable group of a barrageType, a list of Data items and a token, all non-null.
 */
package com.kc.clean.imobile.bean

data class BarrageBean(
    val barrageType: String,
    val dataList: List<Data>,
    val token: String
)
