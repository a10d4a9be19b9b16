/*
 * Exercises the audio cleaning screens. ICleanAudioFileActivity lists audio files found anywhere
 * on storage, with their sizes. It deletes the selection only after the dialog's tv_sure is
 * clicked, and it refuses an empty selection. AudioFileActivity caps the selection at ten. Each
 * test writes files with make, builds the screen and waits until ll_content is shown before
 * reading rows.
 */
package com.kc.clean.imobile.ui.home

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.make
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.row
import com.kc.clean.imobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AudioCleanTest {

    /**
     * Deletion waits for this confirmation in the dialog that tv_clear opens.
     */
    private fun confirmDelete() {
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
    }

    /** Audio files are listed with sizes; one, then all are deleted; rows, total and empty view follow. */
    @Test
    fun audioFilesAreListedSelectedAndDeleted() {
        val a = make("Music/a.mp3", 1024, 3_000_000L)
        val b = make("Music/b.wav", 2048, 2_000_000L)
        val c = make("Download/c.m4a", 4096, 1_000_000L)
        // This file is not audio, so only three rows appear.
        make("Download/notes.txt", 10)
        val activity = Robolectric.buildActivity(ICleanAudioFileActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val clear = activity.findViewById<TextView>(R.id.tv_clear)
        assertEquals(3, list.adapter!!.itemCount)
        assertEquals("a.mp3", row(list, 0).findViewById<TextView>(R.id.item_tv_name).text.toString())
        // 2048 bytes shows as 2KB.
        assertEquals("2KB", row(list, 1).findViewById<TextView>(R.id.item_tv_size).text.toString())

        row(list, 0).performClick()
        // Selecting a.mp3 alone makes the button show its 1024 bytes as 1KB.
        assertEquals("删除1KB", clear.text.toString())
        clear.performClick()
        confirmDelete()
        assertFalse(a.exists())
        assertTrue(b.exists() && c.exists())
        assertEquals(2, list.adapter!!.itemCount)
        // The total counts only what is still listed.
        assertEquals("删除0B", clear.text.toString())

        activity.findViewById<View>(R.id.ll_select).performClick()
        // ll_select selects every remaining row: 2048 + 4096 = 6144 bytes, which is 6KB.
        assertEquals("删除6KB", clear.text.toString())
        // Needed before the second click on tv_clear in the same test, so that click is not
        // dropped as a repeat.
        pastClickGuard(1000)
        clear.performClick()
        confirmDelete()
        assertFalse(b.exists() || c.exists())
        assertEquals(0, list.adapter!!.itemCount)
        // With no rows left, the empty view is shown and the total falls back to 0B.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.rl_empty).visibility)
        assertEquals("删除0B", clear.text.toString())
    }

    @Test
    fun deletingWithNothingSelectedAsksForASelection() {
        make("Music/a.mp3", 1024)
        val activity = Robolectric.buildActivity(ICleanAudioFileActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.tv_clear).performClick()
        assertEquals("请先选择文件哦", ShadowToast.getTextOfLatestToast())
        // No confirmation dialog opens when nothing is selected.
        assertNull(ShadowDialog.getLatestDialog())
    }

    /** The grid screen (started by nothing in the app) takes at most 10 files and deletes them. */
    @Test
    fun theAudioGridTakesAtMostTenAndDeletesThem() {
        // Eleven 100-byte files, named t0 to t10.
        val files = (0 until 11).map { make("Music/t$it.mp3", 100, 1_000_000L * (20 - it)) }
        val activity = Robolectric.buildActivity(AudioFileActivity::class.java).setup().get()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        val clear = activity.findViewById<TextView>(R.id.tv_clear)
        // The button stays disabled until something is selected.
        assertFalse(clear.isEnabled)
        // The eleventh click is refused with the toast, and the count stays at ten.
        for (i in 0 until 11) row(list, i).performClick()
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10个", activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
        clear.performClick()
        confirmDelete()
        assertTrue(files.take(10).none { it.exists() })
        // Only the ten selected files are deleted; the eleventh stays listed.
        assertTrue(files[10].exists())
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("已选择0个", activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
    }
}
