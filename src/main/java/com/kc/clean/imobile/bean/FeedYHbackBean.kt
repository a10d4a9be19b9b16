package com.kc.clean.imobile.bean

/**
 * The feedback form sent to the server: what the user wrote and how to reach them.
 */
data class FeedYHbackBean(
    var appSource: String? = null,
    var content: String? = null,
    var contact: String? = null
)
