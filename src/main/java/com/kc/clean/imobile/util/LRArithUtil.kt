/*
 * Rounds a double to a set number of decimals through BigDecimal, so 2.675 rounded to 2 gives
 * 2.68.
 */
package com.kc.clean.imobile.util

import java.math.BigDecimal
import java.math.RoundingMode

object LRArithUtil {
    /** [value] rounded half up to [scale] decimals. */
    @JvmStatic
    fun round(value: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toDouble()
    }
}
