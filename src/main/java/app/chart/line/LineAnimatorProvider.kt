/*
 * Creates a one-shot animator that runs a fraction from 0 to 1 over 1380 ms after a 100 ms delay,
 * easing in and out. Each frame passes the fraction to LineChartView.setProgress and asks the view
 * to redraw. Callers must start the returned animator themselves.
 */
package app.chart.line

import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import com.kc.clean.imobile.view.charts.LineChartView

class LineAnimatorProvider(private val chartView: LineChartView) : () -> ValueAnimator {
    override fun invoke(): ValueAnimator {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 1380
        valueAnimator.startDelay = 100
        valueAnimator.repeatCount = 0
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue
            // animatedValue is typed Any, so the value is checked before it is used as a Float.
            if (value is Float) {
                chartView.setProgress(value)
                chartView.postInvalidate()
            }
        }

        return valueAnimator
    }
}
