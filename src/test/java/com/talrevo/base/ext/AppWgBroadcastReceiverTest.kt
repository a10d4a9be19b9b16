/*
 * Checks that AppWgBroadcastReceiver sets the MmkvUtil flag "isCreateWg" for the action from
 * WidgetHelper.getTag() and leaves it alone for other actions. The first test goes through the
 * manifest registration; the second calls onReceive directly.
 */
package com.talrevo.base.ext

import android.content.Intent
import android.os.Looper
import com.kc.clean.imobile.util.MmkvUtil
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import widget.helper.WidgetHelper

@RunWith(RobolectricTestRunner::class)
class AppWgBroadcastReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The launcher's pinned-widget callback reaches the manifest receiver, which notes it. */
    @Test
    fun theWidgetCallbackIsStored() {
        // The flag starts out false.
        assertFalse(MmkvUtil.getBoolean("isCreateWg"))
        // setPackage keeps the broadcast inside the app.
        app.sendBroadcast(Intent(WidgetHelper.getTag()).setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(MmkvUtil.getBoolean("isCreateWg"))
    }

    @Test
    fun anotherActionIsNotStored() {
        AppWgBroadcastReceiver().onReceive(app, Intent(Intent.ACTION_BOOT_COMPLETED))
        assertFalse(MmkvUtil.getBoolean("isCreateWg"))
    }
}
