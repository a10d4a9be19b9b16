/*
 * Grows a view to 110 % and back in a loop and returns the running animator so the caller can stop
 * it.
 */
package com.kc.clean.imobile.util

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

/** A slow "breathing" pulse that keeps drawing the eye to a button. */
object ScaleAnimtion {
    @JvmStatic
    fun animate(view: View?): ObjectAnimator? {
        if (view == null) return null
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f)
        ).apply {
            duration = 800
            repeatCount = ValueAnimator.INFINITE
            // REVERSE plays 1 to 1.1 and then 1.1 to 1, so one full pulse takes 1600 ms; both axes
            // scale together about the view's pivot.
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            start()
        }
    }
}
