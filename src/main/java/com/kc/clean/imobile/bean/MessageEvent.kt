package com.kc.clean.imobile.bean

/**
 * EventBus message between screens; `event` names what happened (e.g. "vip_open_success").
 */
data class MessageEvent(
    var code: String? = null,
    var event: String? = null,
    var type: Int = 0,
    var data: Any? = null
)
