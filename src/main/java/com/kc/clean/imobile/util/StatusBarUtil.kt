/*
 * Measures the status bar and shifts views down by its height, through padding or margin, and sets
 * the colour of the bar's text and icons through ImmersionBar.
 */
package com.kc.clean.imobile.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar

/**
 * Layout help for screens drawn under a transparent status bar.
 */
object StatusBarUtil {

    /** Height of the status bar in px (24dp when the system does not say). */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val res = context.resources
        // The system dimen status_bar_height is looked up by name; 0 means the platform does not
        // expose it.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        if (id > 0) {
            val height = res.getDimensionPixelSize(id)
            if (height > 0) return height
        }
        // The 24dp fallback is converted to px with rounding: density 3 gives 72.
        return (24 * res.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Moves the view's content below the status bar: the bar height is added to its top padding,
     * and to its height when the layout gives it a fixed one.
     */
    @JvmStatic
    fun setPaddingSmart(context: Context, view: View?) {
        if (view == null) return
        val barHeight = getStatusBarHeight(context)
        val lp = view.layoutParams
        // Only a fixed height grows. MATCH_PARENT and WRAP_CONTENT are negative and stay as they
        // are, since wrap content grows with the padding anyway.
        if (lp != null && lp.height > 0) {
            lp.height += barHeight
            view.layoutParams = lp
        }
        // Each call adds the bar height again.
        view.setPadding(view.paddingLeft, view.paddingTop + barHeight, view.paddingRight, view.paddingBottom)
    }

    /** Moves the view below the status bar by adding the bar height to its top margin. */
    @JvmStatic
    fun setMargin(context: Context, view: View?) {
        if (view == null) return
        // A view whose layout params carry no margins is left unchanged.
        val lp = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        lp.topMargin += getStatusBarHeight(context)
        view.layoutParams = lp
    }

    /** Dark status-bar text and icons when [dark], light ones otherwise. */
    @JvmStatic
    @JvmOverloads
    fun darkMode(activity: Activity, dark: Boolean = true) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
