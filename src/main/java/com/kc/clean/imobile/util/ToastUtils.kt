/*
 * Posts toasts to the main looper and keeps the one on screen so the next call can cancel it
 * first.
 */
package com.kc.clean.imobile.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.talrevo.base.ybase.YBastApp

/**
 * Toasts from any thread: the toast is always shown on the main thread, and a new one replaces the
 * one still on screen. Null or empty text shows nothing.
 */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written only in showNow, which always runs on the main thread.
     */
    private var current: Toast? = null

    @JvmStatic
    fun showShort(text: CharSequence?) {
        show(text, Toast.LENGTH_SHORT)
    }

    @JvmStatic
    fun showLong(text: CharSequence?) {
        show(text, Toast.LENGTH_LONG)
    }

    private fun show(text: CharSequence?, duration: Int) {
        if (text.isNullOrEmpty()) return
        // On the main thread already, the toast is shown at once instead of waiting in the message
        // queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(text, duration)
        } else {
            mainHandler.post { showNow(text, duration) }
        }
    }

    private fun showNow(text: CharSequence, duration: Int) {
        current?.cancel()
        current = Toast.makeText(YBastApp.instance, text, duration).also { it.show() }
    }
}
