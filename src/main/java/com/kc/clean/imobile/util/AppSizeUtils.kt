/*
 * Compares two dotted version strings numerically, part by part.
 */
package com.kc.clean.imobile.util

object AppSizeUtils {
    /**
     * True when [latest] is a higher version than [current]. Versions are compared number by
     * number ("1.10.0" > "1.9.3"); letters are ignored and a missing part counts as 0.
     */
    @JvmStatic
    fun isUpdata(current: String?, latest: String?): Boolean {
        val cur = parts(current)
        val new = parts(latest)
        for (i in 0 until maxOf(cur.size, new.size)) {
            val c = cur.getOrElse(i) { 0L }
            val n = new.getOrElse(i) { 0L }
            // The first differing part decides: for "1.10.0" against "1.9.3", part 1 gives 10
            // against 9, so the result is true.
            if (n != c) return n > c
        }
        return false
    }

    private fun parts(version: String?): List<Long> =
        (version ?: "").trim().split('.').map { part ->
            part.filter { it.isDigit() }.take(18).toLongOrNull() ?: 0L
        }
}
