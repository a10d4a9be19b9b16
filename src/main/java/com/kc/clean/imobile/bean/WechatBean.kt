package com.kc.clean.imobile.bean

import com.google.gson.annotations.SerializedName

/**
 * A WeChat app-pay order as the server signs it. It is turned back into JSON and read by
 * WXPayUtil, so the JSON names are those of the WeChat pay request.
 */
data class WechatBean(
    val appid: String? = null,
    val partnerid: String? = null,
    val prepayid: String? = null,
    @SerializedName("package")
    val packageValue: String? = null,
    val noncestr: String? = null,
    val timestamp: String? = null,
    val sign: String? = null
)
