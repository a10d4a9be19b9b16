/*
 * Runs ClearOptActivity twice. The first run shows a score in 65..79, completes three progress
 * rows on one-second ticks, stores a raised score and the time, and opens FinishActivity. A second
 * run soon after shows that stored score and keeps it. Ticks run on a TestScheduler, so seconds
 * pass only when tick advances them.
 */
package com.kc.clean.imobile.ui.home

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.util.MmkvUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ClearOptTest {
    private val clock = TestScheduler()

    @Before
    fun setUp() {
        // The one-second ticks run on this clock instead of waiting in real time.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
    }

    @After
    fun tearDown() {
        // Puts the real schedulers back so later tests are not left on the frozen clock.
        RxJavaPlugins.reset()
    }

    private fun tick(seconds: Long) {
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS)
        // Work posted to the main looper by the ticks runs here, before the views are read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the page to its end; gives the score it showed first. */
    private fun runOnce(): Int {
        val activity = Robolectric.buildActivity(ClearOptActivity::class.java).setup().get()
        // Gives the page two seconds to show its starting score.
        idleFor(2_000)
        val first = activity.findViewById<TextView>(R.id.tv_opt_score).text.toString().toInt()
        assertEquals(first, MmkvUtil.getInt("clear_opt_score"))
        // After two ticks the first row is done and the second is running.
        tick(2)
        assertEquals("优化完成", activity.findViewById<TextView>(R.id.tv_progress_name_1).text.toString())
        assertEquals("优化中", activity.findViewById<TextView>(R.id.tv_progress_name_2).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.iv_progress_complate_1).visibility)
        // Four more ticks finish rows two and three and end the page.
        tick(4)
        for (id in listOf(R.id.tv_progress_name_2, R.id.tv_progress_name_3)) {
            assertEquals("优化完成", activity.findViewById<TextView>(id).text.toString())
        }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progressbar_3).visibility)
        assertTrue(System.currentTimeMillis() - MmkvUtil.getLong("clear_opt_time") < 5_000)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, next.component!!.className)
        assertEquals(1, next.getIntExtra("from_statu", 0))
        assertTrue(activity.isFinishing)
        return first
    }

    @Test
    fun threeRowsRaiseTheScoreWhichIsKeptForTenMinutes() {
        val first = runOnce()
        assertTrue(first in 65..79)
        val raised = MmkvUtil.getInt("clear_opt_score")
        // The stored score is 9 to 27 above the score the first run showed; for example, 70 shown
        // and 85 stored.
        assertTrue(raised - first in 9..27)
        // Within ten minutes the page shows the same score and leaves it as it is.
        assertEquals(raised, runOnce())
        assertEquals(raised, MmkvUtil.getInt("clear_opt_score"))
    }
}
