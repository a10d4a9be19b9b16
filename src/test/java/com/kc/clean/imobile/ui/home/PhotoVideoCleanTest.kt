/*
 * Opens ICleanVideoPhotoActivity under Robolectric with each file_type and checks which files its
 * grid lists. It also checks that a tap on a video opens VideoPlayActivity with that file, and
 * that confirmed deletions remove the files from disk and from the adapter. Files are made on
 * external storage before each screen opens, and open waits until the content view is visible,
 * which follows the end of the screen's scan. Glide is torn down after every test so its singleton
 * does not outlive the Robolectric application.
 */
package com.kc.clean.imobile.ui.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kc.clean.imobile.R
import com.kc.clean.imobile.fileutils.VideoPhoto
import com.kc.clean.imobile.make
import com.kc.clean.imobile.row
import com.kc.clean.imobile.ui.optimize.VideoOptimizeCleaningActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kc.clean.imobile.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVideoView

@RunWith(RobolectricTestRunner::class)
class PhotoVideoCleanTest {
    /** The grids load through Glide, a process-wide singleton: later tests build their own. */
    @After
    fun tearDownGlide() {
        Glide.tearDown()
    }


    /**
     * Builds the screen with the given file_type through create, start and resume, then waits
     * until the content view shows.
     */
    private fun open(fileType: Int): ICleanVideoPhotoActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ICleanVideoPhotoActivity::class.java)
            .putExtra("file_type", fileType)
        val activity = Robolectric.buildActivity(ICleanVideoPhotoActivity::class.java, intent).setup().get()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        return activity
    }

    /**
     * The cast is unchecked because the adapter's item type is erased at runtime; callers read
     * VideoPhoto.type and path from the list.
     */
    @Suppress("UNCHECKED_CAST")
    private fun items(activity: ICleanVideoPhotoActivity) =
        (activity.findViewById<RecyclerView>(R.id.recycler_view).adapter as BaseQuickAdapter<VideoPhoto, *>).data

    /** Type 1 shows images and videos; a video plays; an image and a video are deleted for real. */
    @Test
    fun imagesAndVideosAreShownPlayedAndDeleted() {
        // Sizes are 1024, 2048 and 4096 bytes, which the button's total below is built from.
        val photo = make("DCIM/a.jpg", 1024, 3_000_000L)
        val keep = make("DCIM/b.png", 2048, 2_000_000L)
        val video = make("Movies/c.mp4", 4096, 1_000_000L)
        val activity = open(1)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Videos come first, then photos.
        assertEquals(listOf(2, 1, 1), items(activity).map { it.type })

        // Row 0 is the video, so a tap on the row itself starts the player with its absolute path.
        row(list, 0).performClick()
        val play = shadowOf(activity).nextStartedActivity
        assertEquals(VideoPlayActivity::class.java.name, play.component!!.className)
        assertEquals(video.absolutePath, play.getStringExtra("video_url"))
        val player = Robolectric.buildActivity(VideoPlayActivity::class.java, play).setup().get()
        val videoView = player.findViewById<VideoView>(R.id.video_view)
        assertEquals(video.absolutePath, shadowOf(videoView).videoPath)
        // Started in onCreate, and again in onResume (on from where it was, not reopened).
        assertEquals(ShadowVideoView.START, shadowOf(videoView).prevVideoState)
        assertEquals(ShadowVideoView.START, shadowOf(videoView).currentVideoState)

        // The select icon chooses the video without playing it.
        row(list, 0).findViewById<View>(R.id.item_iv_select).performClick()
        // Row 1 is a.jpg: 4096 + 1024 = 5120 bytes is the 5KB on the button, and a.jpg is the file
        // then deleted while b.png stays.
        row(list, 1).performClick()
        assertEquals("删除5KB", activity.findViewById<TextView>(R.id.tv_clear).text.toString())
        activity.findViewById<View>(R.id.tv_clear).performClick()
        // Confirming deletes both chosen files and rebuilds the list, so the button falls back to
        // 0B.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(video.exists() || photo.exists())
        assertTrue(keep.exists())
        assertEquals(listOf(keep.absolutePath), items(activity).map { it.path })
        assertEquals("删除0B", activity.findViewById<TextView>(R.id.tv_clear).text.toString())
    }

    @Test
    fun photosAndVideosEachListOnlyTheirKind() {
        make("DCIM/a.jpg", 10)
        make("Movies/c.mp4", 10)
        // file_type 2 lists only photos and 3 only videos.
        assertEquals(listOf(1), items(open(2)).map { it.type })
        assertEquals(listOf(2), items(open(3)).map { it.type })
    }

    /** Short videos (type 4): after the delete the screen goes on to the optimise-cleaning page. */
    @Test
    fun shortVideosGoOnToTheCleaningPage() {
        // 3 * 1024 * 1024 bytes is passed on as the cleanSize text 3MB.
        val video = make("Movies/short.mp4", 3 * 1024 * 1024)
        val activity = open(4)
        assertEquals("短视频专清", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        row(activity.findViewById(R.id.recycler_view), 0).findViewById<View>(R.id.item_iv_select).performClick()
        activity.findViewById<View>(R.id.tv_clear).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertFalse(video.exists())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VideoOptimizeCleaningActivity::class.java.name, next.component!!.className)
        assertEquals("3MB", next.getStringExtra("cleanSize"))
        assertTrue(activity.isFinishing)
    }

    /** Back during the short-video scan, then "continue" in the leave dialog: the scan goes on. */
    @Test
    fun shortVideoScanGoesOnWhenLeavingIsNotConfirmed() {
        make("Movies/short.mp4", 1024)
        val intent = Intent(RuntimeEnvironment.getApplication(), ICleanVideoPhotoActivity::class.java).putExtra("file_type", 4)
        // Only created, so the back press comes while the scan runs.
        val activity = Robolectric.buildActivity(ICleanVideoPhotoActivity::class.java, intent).create().get()
        activity.onBackPressed()
        // This button keeps the screen open; the scan then finishes and lists the one video.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_phone_clean_sure).performClick()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        assertEquals(1, items(activity).size)
    }
}
