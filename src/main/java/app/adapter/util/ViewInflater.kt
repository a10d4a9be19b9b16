/*
 * Single entry point for inflating list item layouts from the parent's context; the caller
 * attaches the returned view itself.
 */
package app.adapter.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

object ViewInflater {
    /** Inflates the layout with the parent's layout params, not attached to it. */
    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
}
