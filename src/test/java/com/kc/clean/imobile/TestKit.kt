/*
 * Top-level helpers shared by the tests, reachable from Java as TestKit through the JvmName. They
 * work across two clocks: the main looper's fake clock, which idleFor advances, and real time,
 * which worker threads such as network calls use. idleUntil therefore sleeps and idles by turns
 * until a condition holds or the real-time limit runs out. The other helpers build on it or lay
 * out files and list rows.
 */
@file:JvmName("TestKit")

package com.kc.clean.imobile

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

/** The steps many tests share. */

/** Runs [ms] of the main looper's clock (0: what is due now). */
fun idleFor(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/**
 * Idles the main looper until [done] holds, at most [timeoutMs] of real time (worker threads answer
 * for real): each round sleeps 20 ms, then runs [stepMs] of the looper's clock, or with null only
 * what is due (idle()). Gives [done]'s last answer.
 */
fun idleUntil(stepMs: Long? = null, timeoutMs: Long = 10_000, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    // done is checked before the first round, so a condition that already holds returns at once
    // without idling.
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(20)
        if (stepMs == null) shadowOf(Looper.getMainLooper()).idle() else idleFor(stepMs)
    }
    // done is asked once more after the loop, so a condition met during the last round still
    // counts.
    return done()
}

/** [idleUntil], failing the test when [done] does not come to hold. */
fun waitFor(stepMs: Long? = null, timeoutMs: Long = 10_000, done: () -> Boolean) =
    assertTrue("timed out", idleUntil(stepMs, timeoutMs, done))

/** Lets [ms] pass, answers from worker threads included (the looper runs 20 ms at a time). */
fun settle(ms: Long) {
    // A done that never holds turns this into a fixed wait: settle(1000) runs about 50 rounds, and
    // the looper's clock also moves about 1000 ms.
    idleUntil(20, ms) { false }
}

/** Past the click guard of the view just tapped (it drops a second tap within 500 ms of the looper's clock). */
fun pastClickGuard(ms: Long = 510) = idleFor(ms)

/** The next activity [activity] started, waited for as [waitFor] does ([timeoutMs] 0: it must be there already). */
fun nextStarted(activity: Activity, stepMs: Long? = 0, timeoutMs: Long = 10_000): Intent {
    // Peeks, so the intent stays queued; the read below removes it.
    waitFor(stepMs, timeoutMs) { shadowOf(activity).peekNextStartedActivity() != null }
    return shadowOf(activity).nextStartedActivity
}

/** A file of [length] bytes under the external storage, modified at [modified] (orders the lists). */
fun make(path: String, length: Long, modified: Long = 0L): File {
    val file = File(Environment.getExternalStorageDirectory(), path)
    file.parentFile!!.mkdirs()
    // setLength gives the file that size without writing any content.
    RandomAccessFile(file, "rw").use { it.setLength(length) }
    // 0, the default, keeps the creation time as the modified time.
    if (modified > 0) file.setLastModified(modified)
    return file
}

/** Lays the list out at [width] x [height] px and gives the view of adapter row [position]. */
fun row(list: RecyclerView, position: Int, width: Int = 1080, height: Int = 4000): View {
    list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, width, height)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Tests of this class run against the stand-in backend, started once before them and stopped after. */
abstract class WithStubServer {
    companion object {
        @BeforeClass @JvmStatic fun startServer() = StubServer.start()
        @AfterClass @JvmStatic fun stopServer() = StubServer.stop()
    }
}
