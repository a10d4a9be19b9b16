/*
 * Keeps one wrapper per SharedPreferences file name, so every call with the same name shares one
 * instance. Writes use apply, which saves to disk asynchronously.
 */
package com.kc.clean.imobile.util

import android.content.Context
import android.content.SharedPreferences
import com.talrevo.base.ybase.YBastApp

/**
 * Plain key-value settings kept in a named SharedPreferences file. Absent keys read as the default
 * given, or -1 for numbers and false for booleans.
 */
class SPUtils private constructor(name: String) {
    private val sp: SharedPreferences =
        YBastApp.instance.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun put(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).apply()
    }

    fun put(key: String, value: Long) {
        sp.edit().putLong(key, value).apply()
    }

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sp.getBoolean(key, defaultValue)

    /**
     * A stored -1 reads the same as a missing key; pass a default to tell them apart.
     */
    fun getLong(key: String): Long = getLong(key, -1L)

    fun getLong(key: String, defaultValue: Long): Long = sp.getLong(key, defaultValue)

    companion object {
        private const val DEFAULT_NAME = "spUtils"
        // Touched only inside the synchronized getInstance.
        private val instances = HashMap<String, SPUtils>()

        @JvmStatic
        fun getInstance(): SPUtils = getInstance(DEFAULT_NAME)

        @JvmStatic
        @Synchronized
        fun getInstance(name: String): SPUtils {
            // A blank name falls back to the default file, so getInstance("") and getInstance()
            // return the same object.
            val spName = if (name.isBlank()) DEFAULT_NAME else name
            return instances.getOrPut(spName) { SPUtils(spName) }
        }
    }
}
