/*
 * Builds a new anti-aliased 1 px stroke Paint with a fixed colour and a dash pattern, so each
 * caller gets its own instance.
 */
package app.chart.line

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint

object DashedPaintFactory : () -> Paint {
    override fun invoke(): Paint {
        val paint = Paint()
        // The intervals alternate on and off, so {8, 8} draws 8 px dashes with 8 px gaps, and
        // phase 1 shifts where the pattern starts.
        val dashPathEffect = DashPathEffect(floatArrayOf(8f, 8f), 1f)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.parseColor("#B4BBC6")
        paint.isAntiAlias = true
        paint.pathEffect = dashPathEffect
        return paint
    }

}
