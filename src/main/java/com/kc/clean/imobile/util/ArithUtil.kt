/*
 * Divides doubles through BigDecimal, so the quotient is rounded at a fixed decimal scale.
 */
package com.kc.clean.imobile.util

import java.math.BigDecimal
import java.math.RoundingMode

/** Exact decimal division for sizes and prices, rounded half up. */
object ArithUtil {
    private const val DEF_DIV_SCALE = 10

    @JvmStatic
    fun div(v1: Double, v2: Double): Double = div(v1, v2, DEF_DIV_SCALE)

    /** v1 / v2 rounded half up to [scale] decimals. */
    @JvmStatic
    fun div(v1: Double, v2: Double, scale: Int): Double {
        require(scale >= 0) { "The scale must be a positive integer or zero" }
        // A zero v2 makes divide throw ArithmeticException; div(1.0, 3.0, 2) gives 0.33.
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).toDouble()
    }
}
