/*
 * Tests FinishActivity opened with from_statu 2. Each entry first asks for both storage
 * permissions, and only a granted answer opens the entry's page. The photo entry leads to
 * VideoPhotoActivity, where photos are listed with sizes, at most ten can be selected, and the
 * selected ones are deleted from storage. Permission answers are fed back through Robolectric's
 * shadows, the way the system screen would return them.
 */
package com.kc.clean.imobile.ui.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.kc.clean.imobile.R
import com.kc.clean.imobile.make
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.row
import com.kc.clean.imobile.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FinishActivityTest {
    /** The grids load through Glide, a process-wide singleton: later tests build their own. */
    @After
    fun tearDownGlide() {
        Glide.tearDown()
    }

    /**
     * The order matches what the screen requests, which assertArrayEquals compares element by
     * element.
     */
    private val storage = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    private fun finishPage(): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), FinishActivity::class.java).putExtra("from_statu", 2)
        return Robolectric.buildActivity(FinishActivity::class.java, intent).setup().get()
    }

    /** Clicks an entry: storage is asked for; the user's answer decides whether the next page opens. */
    private fun clickAndAnswer(activity: Activity, entry: Int, grant: Boolean): Intent? {
        activity.findViewById<View>(entry).performClick()
        // The system's permission screen opens first, nothing else.
        val asking = shadowOf(activity).nextStartedActivity
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asking.action)
        assertArrayEquals(storage, shadowOf(activity).lastRequestedPermission.requestedPermissions)
        // Granting in the application too makes later permission checks agree with the answer
        // delivered below.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // Delivers the answer the way the system screen returns it, with one result per requested
        // permission.
        shadowOf(activity).receiveResult(asking, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, storage)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(answer, answer)))
        // Returns null when the answer started no page.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun eachEntryAsksForStorageThenOpensItsPage() {
        val deep = finishPage()
        assertEquals("清理垃圾完成", deep.findViewById<TextView>(R.id.tv_common_title).text.toString())
        // A denied answer opens nothing and leaves a dialog showing.
        assertNull(clickAndAnswer(deep, R.id.ll_sdql, grant = false))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Lets the second click on the same entry through.
        pastClickGuard(1000)
        val toDeep = clickAndAnswer(deep, R.id.ll_sdql, grant = true)!!
        assertEquals(DeepYHClearActivity::class.java.name, toDeep.component!!.className)
        // The ll_sdql entry also finishes this page once its own page opens.
        assertTrue(deep.isFinishing)

        // Withdraws the grant so the next page asks again.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(*storage)
        val media = finishPage()
        val toVideos = clickAndAnswer(media, R.id.ll_dspzq, grant = true)!!
        assertEquals(VideoPhotoActivity::class.java.name, toVideos.component!!.className)
        // ll_dspzq passes file_type 3 and ll_tpzq passes file_type 2 to the same screen.
        assertEquals(3, toVideos.getIntExtra("file_type", 0))
        // Granted now: the photo entry opens at once.
        media.findViewById<View>(R.id.ll_tpzq).performClick()
        val toPhotos = shadowOf(media).nextStartedActivity
        assertEquals(VideoPhotoActivity::class.java.name, toPhotos.component!!.className)
        assertEquals(2, toPhotos.getIntExtra("file_type", 0))
        // Unlike ll_sdql, the media entries leave the finish page open.
        assertFalse(media.isFinishing)
    }

    /** Photos from the finish page: size labels, at most 10 selected, deleted for real. */
    @Test
    fun photosFromTheFinishPageShowSizesAndTakeAtMostTen() {
        // Files p0 to p10 hold 1 to 11 KB: file i is 1024 × (i + 1) bytes.
        val photos = (0 until 11).map { make("Pictures/p$it.jpg", 1024L * (it + 1), 1_000_000L * (20 - it)) }
        // A video is not listed among the photos, so 11 rows appear.
        make("Movies/v.mp4", 10)
        // Granted beforehand, so the photo entry opens its page without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*storage)
        val finish = finishPage()
        finish.findViewById<View>(R.id.ll_tpzq).performClick()
        // The screen is built from the intent the finish page started, so it gets file_type 2 and
        // the photo title.
        val activity = Robolectric.buildActivity(VideoPhotoActivity::class.java,
            shadowOf(finish).nextStartedActivity).setup().get()
        waitFor { activity.findViewById<View>(R.id.ll_content).visibility == View.VISIBLE }
        assertEquals("图片专清", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(11, list.adapter!!.itemCount)
        // Row 2 shows 3KB, the 3072 bytes of p2.
        assertEquals("3KB", row(list, 2).findViewById<TextView>(R.id.item_tv_filesize).text.toString())

        // The eleventh click is refused with the toast, leaving ten selected.
        for (i in 0 until 11) row(list, i).performClick()
        assertEquals("一次最多删除10个文件", ShadowToast.getTextOfLatestToast())
        assertEquals("已选择10张", activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
        activity.findViewById<View>(R.id.tv_clear).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertTrue(photos.take(10).none { it.exists() })
        assertTrue(photos[10].exists())
        // The first ten files are deleted from storage and their rows removed; p10 stays.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("已选择0张", activity.findViewById<TextView>(R.id.tv_select_count).text.toString())
    }
}
