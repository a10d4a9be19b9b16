/*
 * Writes the byte counts of the last clean to MMKV under three fixed keys and reads them back;
 * values never written read as 0.
 */
package com.kc.clean.imobile.util

/**
 * The sizes (bytes) of the last clean, by kind, for the result screen: system junk, apks and
 * memory acceleration.
 */
object CleanNumberSaveLocalUtils {
    private const val KEY_SYSTEM = "clean_number_system"
    private const val KEY_APK = "clean_number_apk"
    private const val KEY_MEMORY = "clean_number_memory"

    @JvmStatic
    fun saveLocalInfo(system: Number, apk: Number, memory: Number) {
        // Any Number is narrowed to Long, so fractional sizes are truncated: 1536.7 becomes 1536.
        MmkvUtil.set(KEY_SYSTEM, system.toLong())
        MmkvUtil.set(KEY_APK, apk.toLong())
        MmkvUtil.set(KEY_MEMORY, memory.toLong())
    }

    @JvmStatic
    fun getSystemNumber(): Long = MmkvUtil.getLong(KEY_SYSTEM)

    @JvmStatic
    fun getApkNumber(): Long = MmkvUtil.getLong(KEY_APK)

    @JvmStatic
    fun getMemoryNumber(): Long = MmkvUtil.getLong(KEY_MEMORY)
}
