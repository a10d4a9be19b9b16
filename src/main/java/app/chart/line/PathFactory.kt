/*
 * Returns a new, empty Path on every call, through a function-object interface.
 */
package app.chart.line

import android.graphics.Path

object PathFactory : () -> Path {
    override fun invoke(): Path {
        return Path()
    }
}
