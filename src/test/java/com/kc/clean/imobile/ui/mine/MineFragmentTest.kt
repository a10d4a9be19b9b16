/*
 * Tests MineFragment inside a plain AppCompatActivity against the stub server. It covers the VIP
 * display after token refreshes, the screens the rows open, the persisted push switch, the trial
 * grant and the update download. setUp clears the stored token and adds a fresh fragment, and
 * tearDown destroys the host. Refreshes are triggered by hiding and showing the fragment. Tests
 * that need a second refresh first move getuser_mine back 180 seconds, because a reshow inside
 * that window fetches nothing new.
 */
package com.kc.clean.imobile.ui.mine

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.dialog.UpdateDownloadDialog
import app.dialog.VipTrialDialog
import app.push.settings.PushSettings
import com.google.gson.JsonParser
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.settle
import com.kc.clean.imobile.ui.mine.MineTestSupport.EventCatcher
import com.kc.clean.imobile.ui.mine.MineTestSupport.storeServedAgreementUrls
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.ui.wb.WebActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.waitFor
import com.talrevo.base.ybuts.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest : WithStubServer() {
    /**
     * Kept as a controller so tearDown and the push test can destroy the host.
     */
    private lateinit var host: ActivityController<AppCompatActivity>
    private lateinit var fragment: MineFragment

    @Before
    fun setUp() {
        PushSettings.getInstance().tokenBean = null
        open()
    }

    @After
    fun tearDown() {
        host.destroy()
    }

    /** The tab as MainActivity adds it. */
    private fun open() {
        host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        fragment = MineFragment()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    }

    /** Another tab, then back to this one. */
    private fun reshow() {
        // Hide then show, each committed at once, so the fragment sees itself shown again as on a
        // tab switch.
        host.get().supportFragmentManager.beginTransaction().hide(fragment).commitNow()
        host.get().supportFragmentManager.beginTransaction().show(fragment).commitNow()
    }

    private fun view(id: Int): View = fragment.requireView().findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * pastClickGuard runs after each tap so taps in quick succession all register.
     */
    private fun tap(id: Int) {
        view(id).performClick()
        pastClickGuard()
    }

    /**
     * Declared non-null, so when no activity was started the call fails right here.
     */
    private fun nextStarted(): Intent = shadowOf(host.get()).nextStartedActivity

    /**
     * Reads versionId from update.json under version_message_info.value, so the assertions follow
     * whatever version that file holds.
     */
    private fun servedVersion() = JsonParser.parseString(File(StubServer.DATA, "update.json").readText()).asJsonObject
        .getAsJsonObject("version_message_info").getAsJsonObject("value")["versionId"].asString

    /**
     * Sets the last refresh to exactly 180 s ago, in seconds, which lets the next reshow refresh
     * the token.
     */
    private fun allowRefresh() = MmkvUtil.set("getuser_mine", System.currentTimeMillis() / 1000 - 180)

    @Test
    fun vipStateFollowsTheServerThroughTheTokenRefreshAtMostEvery180s() {
        // Before any token the tab shows the non-VIP texts; the expected description ends with a
        // space.
        assertEquals("SVIP超级会员 ", text(R.id.tv_vip_desc))
        assertEquals("¥0.01/天 开通", text(R.id.tv_renewal))
        assertEquals(View.VISIBLE, view(R.id.tv_new_gift).visibility)
        reshow()
        // The first reshow fetches a token, and that starts the 180 s window.
        waitFor(20) { PushSettings.getInstance().tokenBean != null }

        val device = DeviceUtils.getUniqueDeviceId()
        StubServer.setVip(device, 1, "2099-12-31 23:59:59")
        reshow()
        // Still inside the window, so the level 1 grant is not fetched and the end time stays
        // hidden.
        settle(500)
        assertEquals(View.GONE, view(R.id.tv_vip_end_time).visibility)

        allowRefresh()
        reshow()
        waitFor(20) { text(R.id.tv_vip_end_time) == "有效期至：2099-12-31 23:59:59" }
        assertEquals("续费", text(R.id.tv_renewal))
        assertEquals(View.GONE, view(R.id.tv_new_gift).visibility)

        // Level 3 with no end time shows as permanent and hides the renewal button while keeping
        // its space (INVISIBLE).
        StubServer.setVip(device, 3, null)
        allowRefresh()
        reshow()
        waitFor(20) { text(R.id.tv_vip_end_time) == "有效期至：永久" }
        assertEquals(View.INVISIBLE, view(R.id.tv_renewal).visibility)
    }

    @Test
    fun rowsOpenTheirScreens() {
        // Returns the agreement URLs by key; the two web rows must pass them as EXTRA_URL.
        val urls = storeServedAgreementUrls()
        for ((row, screen) in listOf(R.id.rl_kf to OnlineServiceActivity::class, R.id.rl_gywm to AboutYHUsActivity::class,
                R.id.rl_yszc to AgreementPolicyActivity::class)) {
            tap(row)
            assertEquals(screen.java.name, nextStarted().component!!.className)
        }
        for ((row, key) in listOf(R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")) {
            tap(row)
            val page = nextStarted()
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(urls[key], page.getStringExtra(WebActivity.EXTRA_URL))
        }
        tap(R.id.tv_renewal)
        val vip = nextStarted()
        assertEquals(VipOpenConfirmActivity::class.java.name, vip.component!!.className)
        assertTrue(vip.getBooleanExtra("isFromCleanComplete", false))
    }

    @Test
    fun personalisedPushSwitchPersists() {
        // The switch starts on, and one tap turns personalised push off in PushSettings.
        assertTrue(view(R.id.iv_check).isSelected)
        view(R.id.iv_check).performClick()
        assertFalse(PushSettings.getInstance().isPersonPushEnabled)
        // Destroying and rebuilding the host shows that the switch state is read back after a
        // restart.
        host.destroy()
        open()
        assertFalse((view(R.id.iv_check) as ImageButton).isSelected)
    }

    @Test
    fun trialIsRefusedUntilTheServerGrantsOneThenTheDialogShowsItsHours() {
        reshow()
        waitFor(20) { PushSettings.getInstance().tokenBean != null }
        // With no trial granted, the tap only shows the refusal toast.
        tap(R.id.rl_vip_trial)
        waitFor(20) { ShadowToast.getTextOfLatestToast() == "暂无可领取的试用会员" }

        StubServer.grantTrial(DeviceUtils.getUniqueDeviceId(), 24)
        // Registered only around the granting tap, so the catcher records just the events that tap
        // causes.
        val catcher = EventCatcher()
        EventBus.getDefault().register(catcher)
        try {
            tap(R.id.rl_vip_trial)
            waitFor(20) { ShadowDialog.getLatestDialog() is VipTrialDialog }
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        val dialog = ShadowDialog.getLatestDialog() as VipTrialDialog
        assertEquals("恭喜您获得24小时免费试用会员的权限", dialog.findViewById<TextView>(R.id.tv_content)!!.text.toString())
        assertEquals(listOf("vip_open_success"), catcher.events)
        // Confirming closes the dialog and hides the trial row.
        dialog.findViewById<View>(R.id.tv_confrim)!!.performClick()
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, view(R.id.rl_vip_trial).visibility)
    }

    @Test
    fun aNewerServedVersionIsDownloadedAndHandedToTheInstaller() {
        // Reporting storage as mounted lets the download start.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        tap(R.id.rl_update1)
        waitFor(20) { ShadowDialog.getLatestDialog() is UpdateDownloadDialog }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDownloadDialog
        assertEquals("V" + servedVersion(), dialog.findViewById<TextView>(R.id.versionText)!!.text.toString())

        dialog.findViewById<View>(R.id.downloadButton)!!.performClick()
        var installer: Intent? = null
        // nextStartedActivity removes the intent it returns, so it is kept once seen instead of
        // being read again on each poll.
        waitFor(20) { installer = installer ?: shadowOf(host.get()).nextStartedActivity; installer != null }
        assertEquals(Intent.ACTION_VIEW, installer!!.action)
        assertEquals("application/vnd.android.package-archive", installer!!.type)
        assertEquals("升级中(100%)", dialog.progressText.text.toString())
        // The saved file must match the served apk byte for byte.
        assertArrayEquals(File(StubServer.DATA, "files/update.apk").readBytes(),
            File(host.get().filesDir, "xiya/xiya.apk").readBytes())
    }

    @Test
    fun theServedVersionAlreadyInstalledGivesTheLatestToast() {
        val app = host.get().application
        // Setting the app's versionName to the served version means no update is offered.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = servedVersion()
        tap(R.id.rl_update1)
        waitFor(20) { ShadowToast.getTextOfLatestToast() == "您已是最新版本" }
        assertFalse(ShadowDialog.getLatestDialog() is UpdateDownloadDialog)
    }

    @Test
    fun withoutMountedStorageTheDownloadIsNotStarted() {
        // With unmounted storage the download button only shows the toast, and the progress layout
        // stays visible.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        tap(R.id.rl_update1)
        waitFor(20) { ShadowDialog.getLatestDialog() is UpdateDownloadDialog }
        val dialog = ShadowDialog.getLatestDialog() as UpdateDownloadDialog
        dialog.findViewById<View>(R.id.downloadButton)!!.performClick()
        assertEquals("SDCard不存在或者写保护", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, dialog.progressLayout.visibility)
    }
}
