/*
 * Holds a stack of activities in one process-wide instance; adding, finishing one and finishing
 * all are synchronized on it.
 */
package com.kc.clean.imobile.util

import android.app.Activity
import java.util.Stack

/**
 * The stack of open screens: every BaseYHActivity adds itself when created and leaves when
 * destroyed, so all of them can be closed at once.
 */
class YIActivityUtil private constructor() {
    private val activityStack = Stack<Activity>()

    @Synchronized
    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    /** Takes the activity off the stack and finishes it unless it is already finishing. */
    @Synchronized
    fun finishActivity(activity: Activity?) {
        if (activity == null) return
        // Removing an activity that is not on the stack does nothing, and the activity is still
        // finished.
        activityStack.remove(activity)
        if (!activity.isFinishing) {
            activity.finish()
        }
    }

    /** Finishes every tracked activity, newest first, and empties the stack. */
    @Synchronized
    fun popAllActivity() {
        while (activityStack.isNotEmpty()) {
            // pop takes the most recently added activity, so the newest screen finishes first.
            val activity = activityStack.pop()
            // Activities already finishing are skipped, so finish is not called twice.
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }

    companion object {
        private val instance = YIActivityUtil()

        @JvmStatic
        fun getInstance(): YIActivityUtil = instance
    }
}
