/*
 * Robolectric tests for where CheckOptimizationActivity leads once its run has finished. Before
 * each test, this device's non-VIP session is fetched from the stub server and placed in
 * PushSettings. run builds the activity from an intent, then idles so the delayed navigation
 * happens. On the splash path, the isShow flag stored through YConfigStore decides whether a
 * VipDialog comes before the VIP page. An isSpash extra set to false sends the activity to the
 * cleaning-complete page instead.
 */
package com.kc.clean.imobile.ui.splash

import android.content.Intent
import android.widget.ImageView
import app.config.YConfigStore
import app.dialog.VipDialog
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.ui.home.CleaningCompleteActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.talrevo.base.ybuts.DeviceUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CheckOptimizationActivityTest : WithStubServer() {
    /** The session the server gives this device (not VIP). */
    @Before
    fun session() {
        val id = DeviceUtils.getUniqueDeviceId()
        // The request sends the device id as reqimei as well as in its own argument.
        PushSettings.getInstance().tokenBean =
            runBlocking { YHRetrofitClient(2).service.getToken(mapOf("appSource" to "sjiql", "reqimei" to id), id) }.data
    }

    /**
     * The idle after setup lets the activity's delayed step run before any assertion.
     */
    private fun run(intent: Intent) = Robolectric.buildActivity(CheckOptimizationActivity::class.java, intent).setup().get()
        .also { idleFor(4_000) }

    /**
     * No extras at all: the tests treat an intent without isSpash as coming from the splash.
     */
    private fun fromSplash() = Intent(RuntimeEnvironment.getApplication(), CheckOptimizationActivity::class.java)

    @Test
    fun splashNonVipWithoutShowFlagOpensTheVipPage() {
        YConfigStore.storeConfig("{\"isShow\":false}")
        val activity = run(fromSplash())
        assertEquals(VipOpenConfirmActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // speedTime is stored in seconds and must lie within 10 seconds of now.
        assertTrue(System.currentTimeMillis() / 1000 - MmkvUtil.getLong("speedTime") in 0..10)
    }

    @Test
    fun splashNonVipWithShowFlagShowsTheVipDialogThenTheVipPage() {
        YConfigStore.storeConfig("{\"isShow\":true}")
        val activity = run(fromSplash())
        val dialog = ShadowDialog.getLatestDialog() as VipDialog
        // Closing the dialog opens the VIP page and finishes this activity.
        dialog.findViewById<ImageView>(R.id.iv_close)!!.performClick()
        assertEquals(VipOpenConfirmActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notFromSplashOpensCleaningCompleteType4() {
        val activity = run(fromSplash().putExtra("isSpash", false))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CleaningCompleteActivity::class.java.name, next.component!!.className)
        // The default of 0 makes a missing type extra fail the check.
        assertEquals(4, next.getIntExtra("type", 0))
    }
}
