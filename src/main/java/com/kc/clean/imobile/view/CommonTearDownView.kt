/*
 * Counts down to a fixed end time on the monotonic clock, rescheduling one Runnable on a
 * main-thread Handler. Each tick works out the time left from endAt, so delays in the message
 * queue do not make the shown time drift. Attaching and detaching remove and restart the tick, and
 * running says whether a countdown is active.
 */
package com.kc.clean.imobile.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.util.Locale

/**
 * A countdown shown as hh:mm:ss, ticking once a second. When it reaches 00:00:00 the time-out
 * listener is told once.
 */
class CommonTearDownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    interface OnTimeOutListener {
        fun onTimeOut()
    }

    private val handler = Handler(Looper.getMainLooper())
    private var timeOutListener: OnTimeOutListener? = null
    /** The moment (elapsedRealtime, ms) the countdown reaches zero. */
    private var endAt = 0L
    private var running = false

    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            val left = endAt - SystemClock.elapsedRealtime()
            if (left <= 0) {
                running = false
                show(0)
                timeOutListener?.onTimeOut()
                return
            }
            // Rounded up, so a fresh 86400 s countdown first shows 24:00:00.
            show((left + 999) / 1000)
            // Waits until the next whole-second boundary: with 2300 ms left it shows 3 and runs
            // again in 300 ms, when 2000 ms remain.
            handler.postDelayed(this, (left - 1) % 1000 + 1)
        }
    }

    fun setTimeOutListener(listener: OnTimeOutListener?) {
        timeOutListener = listener
    }

    /** Starts (or restarts) the countdown from this many seconds. */
    fun setCountDownTime(seconds: Long) {
        handler.removeCallbacks(tick)
        // Zero or negative seconds make the first tick fire the time-out at once.
        endAt = SystemClock.elapsedRealtime() + seconds * 1000
        running = true
        tick.run()
    }

    fun stopCountDown() {
        running = false
        handler.removeCallbacks(tick)
    }

    private fun show(seconds: Long) {
        text = String.format(
            Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60
        )
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(tick)
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.removeCallbacks(tick)
        // Resuming works from endAt, so time spent detached still counts; if the countdown ran out
        // meanwhile, the time-out fires now.
        if (running) tick.run()
    }
}
