/*
 * Installs a click listener that throttles repeated taps with the monotonic elapsedRealtime clock.
 */
package com.kc.clean.imobile.util

import android.os.SystemClock
import android.view.View

/**
 * Click guard: a click within [CLICK_INTERVAL_MS] of the last one that went through is dropped,
 * so a double tap opens a screen or starts a job only once.
 */
object RxUtils {
    const val CLICK_INTERVAL_MS = 500L

    @JvmStatic
    fun doubleClick(view: View?, onEvent: OnEvent) {
        if (view == null) return
        // Kept per view inside the listener closure; clicked lets the first tap through whatever
        // the clock reads.
        var lastClick = 0L
        var clicked = false
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // Taps at 1000 ms and 1300 ms: the second comes 300 ms after the first and is dropped.
            if (clicked && now - lastClick < CLICK_INTERVAL_MS) return@setOnClickListener
            clicked = true
            lastClick = now
            onEvent.onEventClick()
        }
    }

    interface OnEvent {
        fun onEventClick()
    }
}
