package com.kc.clean.imobile.ui.home

import android.os.Environment
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.RandomAccessFile
import java.time.Duration

/** Shared steps of the home screens' tests. */
object HomeTestKit {
    /** A file of [length] bytes under the external storage, modified at [modified] (orders the lists). */
    fun make(path: String, length: Long, modified: Long = 0L): File {
        val file = File(Environment.getExternalStorageDirectory(), path)
        file.parentFile!!.mkdirs()
        RandomAccessFile(file, "rw").use { it.setLength(length) }
        if (modified > 0) file.setLastModified(modified)
        return file
    }

    /** Idles the main looper until [done] holds (the scans run on real worker threads), at most 10 s. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue("timed out", done())
    }

    /** Lets a second later pass, so the click guard takes the next click on the same button. */
    fun later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Lays the list out and gives the view of adapter row [position]. */
    fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
}
