package com.kc.clean.imobile.bean

/**
 * The user's session from getToken: isVip 0 = none, 3 = permanent, other = until vipEndTime.
 */
data class TokenBean(
    var token: String? = null,
    var isVip: Int = 0,
    var nickname: String? = null,
    var vipEndTime: String? = null,
    var claimVipTime: String? = null
)
