/*
 * Wraps the default MMKV instance with one set that picks the encoder by the value's runtime type,
 * and with getters that fix the fallback for missing keys.
 */
package com.kc.clean.imobile.util

import com.tencent.mmkv.MMKV

/**
 * The app's key-value settings, kept in MMKV. Absent keys read as 0 / false / the default given.
 */
object MmkvUtil {
    /**
     * Looked up on every access, so MMKV must be initialised before the first call.
     */
    private val kv: MMKV get() = MMKV.defaultMMKV()

    @JvmStatic
    fun set(key: String, value: Any?) {
        when (value) {
            // Null removes the key, so later reads fall back to their defaults.
            null -> kv.removeValueForKey(key)
            is String -> kv.encode(key, value)
            is Boolean -> kv.encode(key, value)
            is Int -> kv.encode(key, value)
            is Long -> kv.encode(key, value)
            is Float -> kv.encode(key, value)
            is Double -> kv.encode(key, value.toFloat())
            else -> kv.encode(key, value.toString())
        }
    }

    @JvmStatic
    fun getLong(key: String): Long = kv.decodeLong(key, 0L)

    @JvmStatic
    fun getInt(key: String): Int = kv.decodeInt(key, 0)

    @JvmStatic
    fun getInt(key: String, defaultValue: Int): Int = kv.decodeInt(key, defaultValue)

    @JvmStatic
    fun getString(key: String, defaultValue: String?): String? = kv.decodeString(key, defaultValue)

    @JvmStatic
    fun getBoolean(key: String): Boolean = kv.decodeBool(key, false)

    /** For switches that are on until the user turns them off. */
    @JvmStatic
    fun getBooleanNew(key: String): Boolean = kv.decodeBool(key, true)
}
