package com.kc.clean.imobile.view.danmu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.clean.mobile.core.barrage.bullet.BarrageData
import app.clean.mobile.core.barrage.bullet.BulletAdapter
import java.util.ArrayDeque
import kotlin.random.Random

/**
 * A barrage (danmaku): bullets scroll from the right edge to the left across a number of lines.
 * Items queued through the adapter are launched one per interval, each on a line chosen by the
 * model; a bullet leaves the view when it has passed the left edge.
 */
class BarrageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewGroup(context, attrs) {

    /**
     * gravity: which thirds of the view hold the lines (GRAVITY_TOP 1, GRAVITY_CENTER 2,
     * GRAVITY_BOTTOM 4; 7 = the whole height). interval: ms between two launches.
     * model: MODEL_COLLISION_DETECTION (1) waits for a line whose last bullet has fully come in;
     * MODEL_RANDOM (2) takes any line. click: whether bullets can be tapped.
     */
    class Options {
        internal var gravity = GRAVITY_FULL
        internal var interval = 500L
        internal var model = MODEL_COLLISION_DETECTION
        internal var click = true

        fun setGravity(gravity: Int): Options = apply { this.gravity = gravity }

        fun setInterval(interval: Long): Options = apply { this.interval = interval.coerceAtLeast(16L) }

        fun setModel(model: Int): Options = apply { this.model = model }

        fun setClick(click: Boolean): Options = apply { this.click = click }
    }

    private var options = Options()
    private var lines = 1
    private var adapter: BulletAdapter? = null
    private val pending = ArrayDeque<BarrageData>()
    /** The last bullet launched on each line. */
    private var lastOnLine = arrayOfNulls<View>(lines)
    private val lineOf = HashMap<View, Int>()
    private val running = HashSet<Animator>()
    private var launching = false

    private val launcher = object : Runnable {
        override fun run() {
            launching = false
            if (pending.isEmpty()) return
            if (width > 0 && height > 0) {
                val line = pickLine()
                if (line >= 0) launch(pending.poll()!!, line)
            }
            scheduleLaunch()
        }
    }

    fun setOptions(options: Options) {
        this.options = options
    }

    fun setBarrageLines(lines: Int) {
        this.lines = lines.coerceAtLeast(1)
        lastOnLine = arrayOfNulls(this.lines)
    }

    fun setAdapter(adapter: BulletAdapter) {
        this.adapter?.attach(null)
        this.adapter = adapter
        adapter.attach(this)
    }

    /** Queues an item; at most MAX_PENDING wait, the oldest giving way. */
    fun addBarrage(data: BarrageData) {
        if (pending.size >= MAX_PENDING) pending.poll()
        pending.add(data)
        scheduleLaunch()
    }

    private fun scheduleLaunch() {
        if (launching || pending.isEmpty() || !isAttachedToWindow) return
        launching = true
        postDelayed(launcher, options.interval)
    }

    /** A free line, or -1 when the model says wait. */
    private fun pickLine(): Int {
        if (options.model != MODEL_COLLISION_DETECTION) return Random.nextInt(lines)
        val free = (0 until lines).filter { line ->
            val last = lastOnLine[line]
            last == null || last.parent == null || last.translationX + last.width < width - gap()
        }
        return if (free.isEmpty()) -1 else free[Random.nextInt(free.size)]
    }

    private fun gap(): Float = 24 * resources.displayMetrics.density

    private fun launch(data: BarrageData, line: Int) {
        val bullet = adapter?.createView(data, options.click) ?: return
        bullet.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(lineHeight(), MeasureSpec.AT_MOST)
        )
        lineOf[bullet] = line
        lastOnLine[line] = bullet
        addView(bullet)
        val from = width.toFloat()
        val to = -bullet.measuredWidth.toFloat()
        bullet.translationX = from
        val speed = SPEED_DP_PER_MS * resources.displayMetrics.density
        val animator = ValueAnimator.ofFloat(from, to)
        animator.duration = ((from - to) / speed).toLong()
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener { bullet.translationX = it.animatedValue as Float }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                running.remove(animation)
                lineOf.remove(bullet)
                if (lastOnLine[line] === bullet) lastOnLine[line] = null
                removeView(bullet)
            }
        })
        running.add(animator)
        animator.start()
    }

    /** Top and height of the band the lines share, from the gravity. */
    private fun band(): Pair<Int, Int> {
        val third = measuredHeight / 3
        val gravity = if ((options.gravity and GRAVITY_FULL) == 0) GRAVITY_FULL else options.gravity
        val top = when {
            (gravity and GRAVITY_TOP) != 0 -> 0
            (gravity and GRAVITY_CENTER) != 0 -> third
            else -> third * 2
        }
        val bottom = when {
            (gravity and GRAVITY_BOTTOM) != 0 -> measuredHeight
            (gravity and GRAVITY_CENTER) != 0 -> third * 2
            else -> third
        }
        return top to bottom - top
    }

    private fun lineHeight(): Int = band().second / lines

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val lineSpec = MeasureSpec.makeMeasureSpec(lineHeight(), MeasureSpec.AT_MOST)
        val widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        for (i in 0 until childCount) getChildAt(i).measure(widthSpec, lineSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val (top, _) = band()
        val lineHeight = lineHeight()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val line = lineOf[child] ?: 0
            // Each bullet is centred in its line; translationX moves it across.
            val y = top + line * lineHeight + (lineHeight - child.measuredHeight) / 2
            child.layout(0, y, child.measuredWidth, y + child.measuredHeight)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scheduleLaunch()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(launcher)
        launching = false
        running.toList().forEach { it.cancel() }
        running.clear()
        super.onDetachedFromWindow()
    }

    companion object {
        const val GRAVITY_TOP = 1
        const val GRAVITY_CENTER = 2
        const val GRAVITY_BOTTOM = 4
        const val GRAVITY_FULL = 7
        const val MODEL_COLLISION_DETECTION = 1
        const val MODEL_RANDOM = 2
        private const val MAX_PENDING = 50
        /** How fast bullets travel: 0.1 dp per ms. */
        private const val SPEED_DP_PER_MS = 0.1f
    }
}
