/*
 * Spins a view through one full turn per second, forever, at constant speed, and returns the
 * running animator so the caller can cancel it.
 */
package com.kc.clean.imobile.util

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

/** Endless turning of a "working" ring or loading icon. */
object AnimatorUtils {
    @JvmStatic
    fun startAnimal(view: View?): ObjectAnimator? {
        // A null view gives null and starts nothing.
        if (view == null) return null
        return ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            start()
        }
    }
}
