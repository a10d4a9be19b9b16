/*
 * Robolectric tests that drive the splash screen, with the stub server standing in for the
 * backend. Each test starts from first-run state, builds SplashActivityZs, acts on the dialog it
 * shows, and then moves the main looper's clock to see which activity is started next. The paths
 * covered are: agree and then on to the check screens; decline; offline; and a token request that
 * keeps failing until the user retries. Starting screens are read with nextStartedActivity, which
 * removes the intent it returns, so reading it a second time shows whether another start was
 * queued.
 */
package com.kc.clean.imobile.ui.splash

import android.net.ConnectivityManager
import android.widget.TextView
import app.dialog.ErrorRetryDialog
import app.push.settings.AgreementPrefs
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest : WithStubServer() {
    /**
     * Runs before every test, so each one begins with no session token and the agreement not
     * accepted. The offline and token-failure tests then set the agreement themselves.
     */
    @Before
    fun firstRun() {
        PushSettings.getInstance().tokenBean = null
        AgreementPrefs.setAgreed(false)
    }

    /** First run: agree, the token comes from the server, after 6 s the check screen, then 4 s on the optimisation check. */
    @Test
    fun firstRunAgreeGetsATokenAndGoesOnToTheChecks() {
        // setup() takes the activity through create, start and resume, so the agreement dialog is
        // already the latest dialog when this returns.
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as AgreementYHDialog
        dialog.findViewById<TextView>(R.id.tv_agree)!!.performClick()
        assertTrue(AgreementPrefs.isAgreed())
        assertFalse(dialog.isShowing)

        // Both values are written asynchronously after the agreement is accepted, so the test
        // polls for them instead of idling a fixed time.
        waitFor { PushSettings.getInstance().tokenBean != null && MmkvUtil.getString("privacy_agreement", null) != null }
        assertEquals(0, PushSettings.getInstance().tokenBean.isVip)
        // The stored privacy_agreement value is a URL on the stub server, as the prefix check
        // shows.
        assertTrue(MmkvUtil.getString("privacy_agreement", null)!!.startsWith(StubServer.baseUrl()))
        // 7 000 ms clears the 6 s splash delay with a second to spare.
        idleFor(7_000)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(SplashCheckActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Building the check screen from the captured intent gives it whatever extras the splash
        // screen sent.
        val check = Robolectric.buildActivity(SplashCheckActivity::class.java, next).setup().get()
        // 5 000 ms covers the 4 s wait on the check screen.
        idleFor(5_000)
        assertEquals(CheckOptimizationActivity::class.java.name, shadowOf(check).nextStartedActivity.component!!.className)
    }

    @Test
    fun declineFinishes() {
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        (ShadowDialog.getLatestDialog() as AgreementYHDialog).findViewById<TextView>(R.id.tv_cancel)!!.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementPrefs.isAgreed())
    }

    @Test
    fun offlineShowsTheRetryDialog() {
        // With the agreement already accepted, no agreement dialog appears, and the splash screen
        // goes straight to the network check.
        AgreementPrefs.setAgreed(true)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network is how the app is made to see itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        val splash = Robolectric.buildActivity(SplashActivityZs::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as ErrorRetryDialog
        assertTrue(dialog.isShowing)
        assertEquals("网络请求错误，请检查网络状态", dialog.findViewById<TextView>(R.id.tv_error)!!.text.toString())
        // Even past the splash delay nothing has been started, because the retry dialog holds the
        // flow.
        idleFor(7_000)
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    /** Server down: the 4th failed token request shows the retry dialog; retrying with it back opens the next screen once. */
    @Test
    fun tokenFailuresShowTheRetryDialog() {
        AgreementPrefs.setAgreed(true)
        // The server is down only while the activity starts and the dialog is awaited. The finally
        // block restarts it even if the wait fails, so later tests find it running.
        StubServer.stop()
        val splash = try {
            Robolectric.buildActivity(SplashActivityZs::class.java).setup().get().also {
                waitFor { (ShadowDialog.getLatestDialog() as? ErrorRetryDialog)?.isShowing == true }
            }
        } finally {
            StubServer.start()
        }
        // None of the failed attempts leaves a token behind.
        assertNull(PushSettings.getInstance().tokenBean)

        (ShadowDialog.getLatestDialog() as ErrorRetryDialog).findViewById<TextView>(R.id.tv_load_again)!!.performClick()
        // The retry reaches the restarted server.
        waitFor { PushSettings.getInstance().tokenBean != null }
        idleFor(7_000)
        assertEquals(SplashCheckActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // A second read finds nothing, so only one start was queued.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
