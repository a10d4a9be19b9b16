/*
 * Turns a byte count into short text by dividing by 1024 until the value falls below the next
 * unit.
 */
package com.kc.clean.imobile.util

import java.math.BigDecimal
import java.math.RoundingMode

object DataCleanManager {
    /** A byte count as text: "512Byte", "1.50KB", "12.30MB", "2.00GB" or "1.10TB". */
    @JvmStatic
    fun getFormatSize(size: Double): String {
        val kiloByte = size / 1024
        // Under 1024 bytes the count is truncated, not rounded: 512.9 gives "512Byte".
        if (kiloByte < 1) return "${size.toLong()}Byte"
        val megaByte = kiloByte / 1024
        if (megaByte < 1) return format(kiloByte) + "KB"
        val gigaByte = megaByte / 1024
        if (gigaByte < 1) return format(megaByte) + "MB"
        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) return format(gigaByte) + "GB"
        return format(teraBytes) + "TB"
    }

    private fun format(value: Double): String =
        BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
