/*
 * All formatting goes through scaled and unitIndex. The byte count is divided by 1024 to the power
 * of the unit index using BigDecimal and rounded half-up to two places, and the unit steps up
 * while that rounded value is still 1024 or more. getSizeValue drops trailing zeros with the
 * pattern "0.##" and US symbols, so the decimal separator is always a dot. The storage and memory
 * getters query StatFs and ActivityManager afresh on every call.
 */
package com.kc.clean.imobile.fileutils

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Byte counts for display and the device's storage and memory totals. A size is shown in the
 * first unit (B, KB, MB, GB, TB; steps of 1024) that brings the number below 1024, with up
 * to two decimals: 1023 -> "1023B", 1024 -> "1KB", 1536 -> "1.5KB". Zero or less gives "0B".
 */
object FileSizeUtils {
    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")

    /** The first unit in which the size, rounded to two decimals, is below 1024 (TB at most). */
    private fun unitIndex(size: Long): Int {
        var index = 0
        // The check uses the rounded value: 1048575 bytes is 1023.999 KB, which rounds to 1024.00,
        // so it moves on to MB and shows "1MB" instead of "1024KB". The index stops at TB, so 2^52
        // bytes shows as "4096TB".
        while (index < UNITS.size - 1 && scaled(size, index) >= BigDecimal.valueOf(1024L)) {
            index++
        }
        return index
    }

    /**
     * Scale 2 with HALF_UP: 1536 / 1024 gives 1.50, and 1100 / 1024 = 1.0742 gives 1.07.
     */
    private fun scaled(size: Long, index: Int): BigDecimal =
        BigDecimal.valueOf(size).divide(BigDecimal.valueOf(1024L).pow(index), 2, RoundingMode.HALF_UP)

    /** The size in its display unit, rounded to two decimals. */
    private fun scaled(size: Long): BigDecimal = if (size <= 0) BigDecimal.ZERO else scaled(size, unitIndex(size))

    /** The number part of [formatSize], e.g. "1.5" for 1536. */
    fun getSizeValue(size: Long): String =
        DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(scaled(size))

    /** The unit part of [formatSize], e.g. "KB" for 1536. */
    fun getSizeUnit(size: Long): String = if (size <= 0) UNITS[0] else UNITS[unitIndex(size)]

    /** The number part of [formatSize] as a number, e.g. 1.5 for 1536. */
    fun formatSizeNumber(size: Long): Double = scaled(size).toDouble()

    /**
     * toLong drops any fraction first, so 1536.9 is formatted as 1536 bytes, giving "1.5KB".
     */
    fun formatSize(size: Number): String = getSizeValue(size.toLong()) + getSizeUnit(size.toLong())

    /**
     * formatSizeWithUnit, format and formatFileSize are aliases of formatSize that take a Long.
     */
    fun formatSizeWithUnit(size: Long): String = formatSize(size)

    fun format(size: Long): String = formatSize(size)

    fun formatFileSize(size: Long): String = formatSize(size)

    /** Bytes of the internal (data) storage. */
    fun getTotalInternalSize(): Long = StatFs(Environment.getDataDirectory().path).totalBytes

    fun getAvailableInternalSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    /** Bytes of the storage that holds the app's files. */
    fun getTotalSize(context: Context): Long = StatFs(context.filesDir.path).totalBytes

    fun getTotalRamSize(context: Context): Long = memoryInfo(context).totalMem

    fun getUsedRamSize(context: Context): Long = memoryInfo(context).let { it.totalMem - it.availMem }

    private fun memoryInfo(context: Context): ActivityManager.MemoryInfo {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info
    }
}
