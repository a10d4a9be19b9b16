/*
 * Splits a string after its last digit or dot and draws everything after that point at a given sp
 * size.
 */
package com.kc.clean.imobile.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan

object StringUtils {
    /**
     * An amount with its unit, e.g. "10分" or "3s": the number keeps the view's text size and the
     * trailing unit is drawn at [sizeSp].
     */
    @JvmStatic
    fun getAmoutSmallText(text: String, sizeSp: Int): CharSequence {
        // For "10分" the last digit is at index 1, so the unit starts at 2; with no digit at all
        // the whole string is the unit.
        val unitStart = text.indexOfLast { it.isDigit() || it == '.' } + 1
        val span = SpannableString(text)
        if (unitStart < text.length) {
            span.setSpan(AbsoluteSizeSpan(sizeSp, true), unitStart, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return span
    }
}
