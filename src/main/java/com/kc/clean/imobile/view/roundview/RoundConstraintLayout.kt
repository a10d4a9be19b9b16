/*
 * Lays out its children like a ConstraintLayout, hands corner and background handling to a
 * RoundViewHelper, and can make itself square. After each layout it either passes half the height
 * as the corner radius or refreshes the background; measuring reads the size left by the previous
 * pass.
 */
package com.kc.clean.imobile.view.roundview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.chart.adapter.RoundViewHelper

class RoundConstraintLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    val delegate: RoundViewHelper = RoundViewHelper(this, context, attrs)


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (delegate.isRadiusHalfHeight) {
            // A height of 120 passes 60.
            delegate.setCornerRadius(height / 2)
        } else {
            delegate.updateBackground()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // width and height come from the last layout, so the first measure, with both still 0,
        // uses the parent's specs; after that a 200 by 120 view is measured at exactly 200 by 200.
        if (delegate.isWidthHeightEqual && width > 0 && height > 0) {
            // Measure as a square sized from the current width and height
            val squareSpec = View.MeasureSpec.makeMeasureSpec(
                    maxOf(width, height), View.MeasureSpec.EXACTLY)
            super.onMeasure(squareSpec, squareSpec)
            return
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
