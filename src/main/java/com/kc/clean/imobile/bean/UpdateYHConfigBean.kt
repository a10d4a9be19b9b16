package com.kc.clean.imobile.bean

/**
 * A config entry from the server: configValue is its JSON text, status 1 = in force.
 */
data class UpdateYHConfigBean(
    val configValue: String? = null,
    val status: Int = 0
)
