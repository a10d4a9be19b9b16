/*
 * Checks what the application posts while Robolectric creates it for the test. There must be
 * exactly one notification, on the FronthNotify channel that is registered with the manager,
 * marked ongoing, and its content intent must target SplashActivityZs.
 */
package com.kc.clean.imobile.app

import android.app.Notification
import android.app.NotificationManager
import com.kc.clean.imobile.service.FronthNotify
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyYHApplicationTest {

    /** The app's start posts its resident notification, which opens the launcher screen. */
    @Test
    fun theResidentNotificationIsPostedAtStart() {
        val app = RuntimeEnvironment.getApplication()
        // This also holds for the test application, since it extends MyYHApplication.
        assertTrue(app is MyYHApplication)
        val manager = app.getSystemService(NotificationManager::class.java)!!

        // single() fails if no notification or more than one was posted.
        val posted = shadowOf(manager).allNotifications.single()
        assertEquals(FronthNotify.CHANNEL_ID, posted.channelId)
        assertNotNull(manager.getNotificationChannel(FronthNotify.CHANNEL_ID))
        assertTrue(posted.flags and Notification.FLAG_ONGOING_EVENT != 0)
        val opens = shadowOf(posted.contentIntent).savedIntent
        assertEquals("com.kc.clean.imobile.ui.splash.SplashActivityZs", opens.component!!.className)
    }
}
