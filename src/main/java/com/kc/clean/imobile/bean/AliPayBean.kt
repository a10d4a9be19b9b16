/*
 * Immutable pair of a payment form string and its orderNo.
 */
package com.kc.clean.imobile.bean

data class AliPayBean(val form: String, val orderNo: String)
