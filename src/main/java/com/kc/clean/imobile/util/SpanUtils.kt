/*
 * Chained builder for a SpannableStringBuilder: append records where the newest piece starts,
 * style setters cover that piece, and create installs the result on the TextView.
 */
package com.kc.clean.imobile.util

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Builds styled text piece by piece: each setter styles the text of the last append. create()
 * puts the text into the TextView given to [with] and makes its links clickable.
 */
class SpanUtils private constructor(private val textView: TextView?) {
    private val builder = SpannableStringBuilder()
    private var lastStart = 0
    private var hasClickSpan = false

    fun append(text: CharSequence): SpanUtils {
        // Styles set after this call cover only this text, from lastStart to the current end.
        lastStart = builder.length
        builder.append(text)
        return this
    }

    fun setForegroundColor(color: Int): SpanUtils {
        setSpanOnLast(ForegroundColorSpan(color))
        return this
    }

    fun setClickSpan(span: ClickableSpan): SpanUtils {
        setSpanOnLast(span)
        hasClickSpan = true
        return this
    }

    fun create(): SpannableStringBuilder {
        textView?.let {
            // LinkMovementMethod routes taps to the ClickableSpans; without it the links are drawn
            // but do not respond.
            if (hasClickSpan) it.movementMethod = LinkMovementMethod.getInstance()
            it.text = builder
        }
        return builder
    }

    private fun setSpanOnLast(span: Any) {
        // Exclusive at both ends, so text appended later does not pick up this style.
        builder.setSpan(span, lastStart, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    companion object {
        @JvmStatic
        fun with(textView: TextView?): SpanUtils = SpanUtils(textView)
    }
}
