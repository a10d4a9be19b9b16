/*
 * Each getInstance call builds a new wrapper; nothing is cached or shared.
 */
package com.kc.clean.imobile.bean

/** EventBus message carrying one word, e.g. "notifi" or "show". */
class MessageYHWrap private constructor(val message: String) {
    companion object {
        @JvmStatic
        fun getInstance(message: String): MessageYHWrap = MessageYHWrap(message)
    }
}
