/*
 * Drives MainActivity through Robolectric: tab switching, the double back press, the token refresh
 * at start, and the auto-clean timer that deletes apk files. Each test builds the screen with
 * start() after noSession clears the stored token. Tests post EventBus messages or wait for them
 * where the screen reacts to them.
 */
package com.kc.clean.imobile.ui

import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.bean.AutoCleanData
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.nextStarted
import com.kc.clean.imobile.ui.home.AutomaticCleanActivity
import com.kc.clean.imobile.ui.home.NewHomeFragment
import com.kc.clean.imobile.ui.mine.MineFragment
import com.kc.clean.imobile.ui.optimize.PhoneOptimizeFragment
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Collections
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : WithStubServer() {
    /**
     * Collects the event string of every MessageEvent. EventBus delivers on the posting thread by
     * default, so the list is synchronized for the test thread that polls it.
     */
    class Events {
        val got: MutableList<String?> = Collections.synchronizedList(ArrayList())
        @Subscribe fun onEvent(e: MessageEvent) { got.add(e.event) }
    }

    @Before
    fun noSession() {
        PushSettings.getInstance().tokenBean = null
    }

    /**
     * setup() takes the screen through create, start and resume before it is returned.
     */
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    @Test
    fun tabsSwitchFragmentsAndMarkTheTab() {
        val main = start()
        fun shown(cls: Class<out Fragment>) = main.supportFragmentManager.fragments.any { cls.isInstance(it) && it.isVisible }
        val tabs = listOf(
            Triple(R.id.ll_one, NewHomeFragment::class.java, R.mipmap.main_three_one_c),
            Triple(R.id.ll_two, PhoneOptimizeFragment::class.java, R.mipmap.main_three_two_c),
            Triple(R.id.ll_three, MineFragment::class.java, R.mipmap.main_three_three_c))
        val texts = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three)
        val icons = listOf(R.id.iv_one, R.id.iv_two, R.id.iv_three)
        // The loop starts away from the first tab and ends back on it, so every tab is both
        // entered and left.
        for (i in listOf(1, 2, 0)) {
            main.findViewById<View>(tabs[i].first).performClick()
            // Lets the posted fragment transaction commit before the views are checked.
            shadowOf(Looper.getMainLooper()).idle()
            for (j in tabs.indices) {
                val on = i == j
                assertEquals(on, main.findViewById<View>(tabs[j].first).isSelected)
                assertEquals(on, shown(tabs[j].second))
                val color = main.getColor(if (on) R.color.main_top_bg else R.color.gray_99)
                assertEquals(color, main.findViewById<TextView>(texts[j]).currentTextColor)
            }
            // Only the clicked tab's icon is checked, against its selected mipmap.
            assertEquals(tabs[i].third, shadowOf(main.findViewById<ImageView>(icons[i]).drawable).createdFromResId)
        }
    }

    @Test
    fun backTwiceExits() {
        val main = start()
        main.onBackPressed()
        assertFalse(main.isFinishing)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun tokenRefreshPostsUpdateUserDate() {
        val events = Events()
        EventBus.getDefault().register(events)
        try {
            start()
            // The refresh finishes off the test thread, so the test polls for the event.
            // Afterwards a token is stored again, with isVip 0.
            waitFor { events.got.contains("update_user_date") }
            assertEquals(0, PushSettings.getInstance().tokenBean.isVip)
        } finally {
            EventBus.getDefault().unregister(events)
        }
    }

    /** When the auto-clean time has passed, the apk files go, the totals are kept and the result screen opens. */
    @Test
    fun autoCleanTimerDeletesApkFiles() {
        val dir = File(Environment.getExternalStorageDirectory(), "Download").apply { mkdirs() }
        val apks = listOf(File(dir, "a.apk"), File(dir, "b.apk")).onEach { it.writeBytes(ByteArray(1000)) }
        val other = File(dir, "note.txt").apply { writeText("keep") }
        // Auto-clean is switched on before the screen starts.
        MmkvUtil.set("autoCleanIsOpen", true)
        val main = start()
        // The time is one second in the past, in epoch seconds, so the timer fires without
        // waiting.
        EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 - 1))
        assertEquals(AutomaticCleanActivity::class.java.name, nextStarted(main, null).component!!.className)
        assertTrue(apks.none { it.exists() } && other.exists())
        // Two apk files of 1000 bytes each add 2 × 1000 = 2000 to the saved apk total; note.txt is
        // not an apk and stays.
        assertEquals(2000L, CleanNumberSaveLocalUtils.getApkNumber())
    }

    /** Leaving the main screen stops the auto-clean timer still waiting for its time. */
    @Test
    fun destroyStopsTheAutoCleanTimer() {
        MmkvUtil.set("autoCleanIsOpen", true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The time is one hour ahead, so the timer is still waiting when the screen is destroyed.
        EventBus.getDefault().post(AutoCleanData(System.currentTimeMillis() / 1000 + 3600))
        val timer = main.get().timer!!
        main.destroy()
        // java.util.Timer throws IllegalStateException on schedule once it has been cancelled,
        // which shows that destroy cancelled it.
        assertThrows(IllegalStateException::class.java) { timer.schedule(object : TimerTask() { override fun run() {} }, 0) }
    }
}
