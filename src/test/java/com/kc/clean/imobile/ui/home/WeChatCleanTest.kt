/*
 * Runs WeYHChatClearActivity's scan, the count-down in WeYHChatAnimActivity and FinishActivity in
 * turn, each built from the intent the previous screen recorded. It then opens the scan a second
 * time to check the repeat guard kept in SPUtils under wx_time.
 */
package com.kc.clean.imobile.ui.home

import android.view.View
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.util.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeChatCleanTest {

    /** Scan -> count-down -> finish page (5); a second visit within 5 minutes goes straight to it. */
    @Test
    fun theWeChatCleanEndsOnTheFinishPageAndIsNotRepeatedWithinFiveMinutes() {
        // In milliseconds, the unit wx_time is compared in; the scan stores it on creation, before
        // any idle.
        val before = System.currentTimeMillis()
        val scan = Robolectric.buildActivity(WeYHChatClearActivity::class.java).setup().get()
        assertTrue(SPUtils.getInstance().getLong("wx_time") >= before)
        // 4 s of idle lets the scan fill its figures, finish and start the count-down screen.
        idleFor(4_000)
        assertEquals("1.1", scan.findViewById<TextView>(R.id.tv_wc_size).text.toString())
        assertEquals(View.VISIBLE, scan.findViewById<View>(R.id.ll_total_cache_4).visibility)
        assertEquals("1.1M", scan.findViewById<TextView>(R.id.tv_total_cache).text.toString())
        for (id in listOf(R.id.tv_cache, R.id.tv_cache_two, R.id.tv_cache_3, R.id.tv_cache_4)) {
            val mb = scan.findViewById<TextView>(id).text.toString().removeSuffix("MB").toDouble()
            assertTrue(mb in 10.0..15.0)
        }
        assertTrue(scan.isFinishing)
        val toAnim = shadowOf(scan).nextStartedActivity
        assertEquals(WeYHChatAnimActivity::class.java.name, toAnim.component!!.className)

        val anim = Robolectric.buildActivity(WeYHChatAnimActivity::class.java, toAnim).setup().get()
        // Within 4 s the count-down reaches 0 and starts FinishActivity with from_statu 5.
        idleFor(4_000)
        assertEquals("0", anim.findViewById<TextView>(R.id.natv).text.toString())
        val toFinish = shadowOf(anim).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, toFinish.component!!.className)
        assertEquals(5, toFinish.getIntExtra("from_statu", 0))
        val finish = Robolectric.buildActivity(FinishActivity::class.java, toFinish).setup().get()
        assertEquals("微信专清完成", finish.findViewById<TextView>(R.id.tv_common_title).text.toString())

        // wx_time was stored moments ago, so a new scan finishes at once and starts FinishActivity
        // directly.
        val again = Robolectric.buildActivity(WeYHChatClearActivity::class.java).setup().get()
        assertTrue(again.isFinishing)
        val direct = shadowOf(again).nextStartedActivity
        assertEquals(FinishActivity::class.java.name, direct.component!!.className)
        assertEquals(5, direct.getIntExtra("from_statu", 0))
    }
}
