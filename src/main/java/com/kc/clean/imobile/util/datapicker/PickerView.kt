/*
 * Draws a list of strings as a wheel five rows tall. Its position is selectedIndex plus a pixel
 * offset: moveBy shifts the offset during a drag and moves the index by one row each time the
 * offset passes half a row, onDraw places the rows from both, and settleToCentre animates the
 * offset back to 0 on release. The listener is called only at the end of a drag that changed the
 * selection.
 */
package com.kc.clean.imobile.util.datapicker

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * A vertical wheel of strings: the centre row is the selection, drawn largest, with the rows above
 * and below shrinking and fading. Dragging turns the wheel; on release it settles on the nearest
 * row and reports that row to the [setOnSelect] listener when the selection changed.
 */
class PickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val items = ArrayList<String>()
    /**
     * Index of the row nearest the centre line; stays in 0..size-1, or 0 when the list is empty.
     */
    private var selectedIndex = 0
    /**
     * selectedIndex at ACTION_DOWN, compared on release to decide whether to notify.
     */
    private var indexAtTouch = 0
    /** How far the centre row is drawn below the centre line, in px (|offset| <= itemHeight / 2). */
    private var offset = 0f
    private var lastY = 0f
    private var itemHeight = 0f
    private var maxTextSize = 0f
    private var minTextSize = 0f
    private var settle: ValueAnimator? = null
    private var onSelect: ((View, String) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        color = TEXT_COLOR
    }

    fun setItems(list: List<String>) {
        items.clear()
        items.addAll(list)
        // Keeps the current position where the new list allows it: with index 7 and a new list of
        // 3 items, the index becomes 2.
        selectedIndex = selectedIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))
        offset = 0f
        invalidate()
    }

    /** Centres [item] without calling the listener; an item not in the list changes nothing. */
    fun setSelectedItem(item: String) {
        val index = items.indexOf(item)
        if (index < 0) return
        settle?.cancel()
        selectedIndex = index
        offset = 0f
        invalidate()
    }

    fun setOnSelect(listener: (View, String) -> Unit) {
        onSelect = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Row height is a fifth of the view height: 500 px gives 100 px rows, 60 px centre text
        // and 36 px smallest text.
        itemHeight = h / VISIBLE_ROWS.toFloat()
        maxTextSize = itemHeight * 0.6f
        minTextSize = maxTextSize * 0.6f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (items.isEmpty() || itemHeight <= 0f) return
        val centerY = height / 2f
        // One extra row on each side (3 for five visible), so a row sliding in from the edge is
        // drawn before it is fully inside.
        val half = VISIBLE_ROWS / 2 + 1
        for (i in -half..half) {
            val index = selectedIndex + i
            if (index < 0 || index >= items.size) continue
            val y = centerY + i * itemHeight + offset
            // Nearness is 1 on the centre line and 0 at two and a half rows away; with 100 px
            // rows, a row 125 px off centre gets 0.5.
            val nearness = 1f - (abs(y - centerY) / (itemHeight * (VISIBLE_ROWS / 2f + 0.5f))).coerceIn(0f, 1f)
            paint.textSize = minTextSize + (maxTextSize - minTextSize) * nearness
            paint.alpha = (MIN_ALPHA + (255 - MIN_ALPHA) * nearness).toInt()
            val fm = paint.fontMetrics
            // Subtracting the average of ascent and descent centres the glyphs vertically on y
            // instead of sitting them on the baseline.
            canvas.drawText(items[index], width / 2f, y - (fm.ascent + fm.descent) / 2f, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (items.isEmpty() || itemHeight <= 0f) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                settle?.cancel()
                lastY = event.y
                indexAtTouch = selectedIndex
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                moveBy(event.y - lastY)
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                settleToCentre()
            }
        }
        // Consumes every event so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true
    }

    private fun moveBy(dy: Float) {
        offset += dy
        // With 100 px rows, a 130 px drag down moves one row up the list and leaves offset at 30.
        while (offset > itemHeight / 2 && selectedIndex > 0) {
            selectedIndex--
            offset -= itemHeight
        }
        while (offset < -itemHeight / 2 && selectedIndex < items.size - 1) {
            selectedIndex++
            offset += itemHeight
        }
        // The first and last rows cannot be pulled past the centre line.
        if (selectedIndex == 0 && offset > 0f) offset = 0f
        if (selectedIndex == items.size - 1 && offset < 0f) offset = 0f
        invalidate()
    }

    private fun settleToCentre() {
        val start = offset
        // Animates from the offset at release to 0; the index is already the nearest row, so only
        // the leftover pixels move.
        settle = ValueAnimator.ofFloat(start, 0f).apply {
            duration = SETTLE_MS
            addUpdateListener {
                offset = it.animatedValue as Float
                invalidate()
            }
            start()
        }
        if (selectedIndex != indexAtTouch) {
            onSelect?.invoke(this, items[selectedIndex])
        }
    }

    companion object {
        private const val VISIBLE_ROWS = 5
        private const val MIN_ALPHA = 80
        private const val SETTLE_MS = 150L
        private val TEXT_COLOR = Color.parseColor("#333333")
    }
}
