/*
 * Robolectric tests for the Mine screens: about, agreement policy, online service and feedback.
 * Each test builds real activities, drives them by clicking their views, and checks the outcome
 * through Robolectric shadows: started intents, the latest dialog, the latest toast, the clipboard
 * and the feedback the stub server recorded. The tests share state through the PushSettings and
 * AgreementPrefs singletons. setUp clears the session token, so every test starts without a
 * session unless it sets one itself. Every tap through the tap helper is followed by
 * pastClickGuard before the test goes on.
 */
package com.kc.clean.imobile.ui.mine

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.dialog.CancelConfirmDialog
import app.dialog.PermissionTipDialog
import app.dialog.RevokePrivacyDialog
import app.push.settings.AgreementPrefs
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.ui.mine.MineTestSupport.serverToken
import com.kc.clean.imobile.ui.mine.MineTestSupport.storeServedAgreementUrls
import com.kc.clean.imobile.ui.wb.WebActivity
import com.kc.clean.imobile.waitFor
import com.m7.imkfsdk.KfStartHelper
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MineScreensTest : WithStubServer() {
    @Before
    fun setUp() {
        // Without this, a session left by another test would let the chat test skip its no-session
        // case.
        PushSettings.getInstance().tokenBean = null
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * listeners are set when this returns.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        pastClickGuard()
    }

    /**
     * Acts only on the dialog shown last. The !! fails the test at once if that dialog has no view
     * with this id.
     */
    private fun tapDialog(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)!!.performClick()

    @Test
    fun aboutShowsTheVersion() {
        val about = open(AboutYHUsActivity::class.java)
        // The expected text is built from the installed package's versionName with a "V" in front,
        // so no version is written into the test.
        val version = about.packageManager.getPackageInfo(about.packageName, 0).versionName
        assertEquals("V$version", about.findViewById<TextView>(R.id.tv_version).text.toString())
    }

    @Test
    fun agreementRowsOpenTheServedPages() {
        // The helper writes the URLs into MmkvUtil before the screen opens and returns the same
        // map, so the screen and the assertions read the same values.
        val urls = storeServedAgreementUrls()
        val policy = open(AgreementPolicyActivity::class.java)
        // Each pair is a row id and the key its URL is stored under.
        for ((row, key) in listOf(R.id.tv_yszc to "privacy_agreement", R.id.tv_yhxy to "user_agreement")) {
            tap(policy, row)
            // nextStartedActivity takes the intent off the queue, so the second pass of the loop
            // sees only the intent from its own tap.
            val page = shadowOf(policy).nextStartedActivity
            assertEquals(WebActivity::class.java.name, page.component!!.className)
            assertEquals(urls[key], page.getStringExtra(WebActivity.EXTRA_URL))
        }
    }

    /** After the 3 s the screen waits: consent gone, push off, every screen closed. */
    private fun assertCleanedUp(vararg screens: Activity) {
        // Advances the main looper by 3 seconds, so work the screens posted with a delay runs
        // before the checks.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)
        assertFalse(AgreementPrefs.isAgreed())
        assertFalse(PushSettings.getInstance().isPersonPushEnabled)
        screens.forEach { assertTrue(it.isFinishing) }
    }

    @Test
    fun revokingConsentClearsItTurnsPushOffAndClosesEveryScreen() {
        AgreementPrefs.setAgreed(true)
        val about = open(AboutYHUsActivity::class.java)
        val policy = open(AgreementPolicyActivity::class.java)
        tap(policy, R.id.tv_cx)
        assertTrue(ShadowDialog.getLatestDialog() is RevokePrivacyDialog)
        tapDialog(R.id.tv_sure)
        // Right after the confirm the screen is still open; it closes only once assertCleanedUp
        // advances the delay.
        assertFalse(policy.isFinishing)
        // The about screen was never tapped, yet it must also finish, which shows that every open
        // screen is closed and not only the one that asked.
        assertCleanedUp(about, policy)
    }

    @Test
    fun deletingTheAccountAsksTwiceThenCleansUpTheSameWay() {
        AgreementPrefs.setAgreed(true)
        val policy = open(AgreementPolicyActivity::class.java)
        tap(policy, R.id.tv_zx)
        assertTrue(ShadowDialog.getLatestDialog() is CancelConfirmDialog)
        tapDialog(R.id.tv_sure)
        // The first confirm must open a second CancelConfirmDialog. The cast fails if any other
        // dialog is showing.
        val second = ShadowDialog.getLatestDialog() as CancelConfirmDialog
        assertEquals("确认注销", second.findViewById<TextView>(R.id.tv_title)!!.text.toString())
        tapDialog(R.id.tv_sure)
        assertCleanedUp(policy)
    }

    @Test
    fun chatNeedsASessionWithANickname() {
        val service = open(OnlineServiceActivity::class.java)
        // The count is taken first, so requests KfStartHelper recorded before this test do not
        // affect the check.
        val before = KfStartHelper.getRequests().size
        tap(service, R.id.tv_online_enter)
        assertEquals("客服繁忙，请稍后再试～", ShadowToast.getTextOfLatestToast())
        // Without a session the tap only shows the toast and adds no chat request.
        assertEquals(before, KfStartHelper.getRequests().size)

        // The token comes from the stub server. Once it is in PushSettings, the same tap starts a
        // chat with the session's nickname as the user name.
        val session = serverToken()
        PushSettings.getInstance().tokenBean = session
        tap(service, R.id.tv_online_enter)
        assertEquals(session.nickname, KfStartHelper.getRequests().last().userName)
    }

    @Test
    fun theQqNumberIsCopied() {
        val service = open(OnlineServiceActivity::class.java)
        tap(service, R.id.tv_qq_enter)
        val clipboard = service.getSystemService(ClipboardManager::class.java)
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text.toString())
    }

    @Test
    fun feedbackIsKeptByTheServer() {
        val service = open(OnlineServiceActivity::class.java)
        tap(service, R.id.tv_feedback)
        val intent = shadowOf(service).nextStartedActivity
        assertEquals(FeedbackYHActivity::class.java.name, intent.component!!.className)
        val form = Robolectric.buildActivity(FeedbackYHActivity::class.java, intent).setup().get()
        form.findViewById<EditText>(R.id.et_content).setText("清理完成后相册里的缩略图还在，希望能一起清掉")
        form.findViewById<EditText>(R.id.et_contact).setText("13812345678")
        tap(form, R.id.tv_submit)

        // The submit finishes asynchronously. Waiting until the form is finishing ensures the
        // server has stored the feedback before the last entry is read.
        waitFor(20) { form.isFinishing }
        val kept = StubServer.feedbacks().last()
        assertEquals("清理完成后相册里的缩略图还在，希望能一起清掉", kept["content"])
        assertEquals("13812345678", kept["contact"])
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun emptyFeedbackIsNotSent() {
        val form = open(FeedbackYHActivity::class.java)
        // The count taken before the tap means only a new entry would fail the check.
        val before = StubServer.feedbacks().size
        tap(form, R.id.tv_submit)
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast())
        assertEquals(before, StubServer.feedbacks().size)
        assertFalse(form.isFinishing)
    }

    @Test
    fun callingNeedsThePhonePermission() {
        val service = open(OnlineServiceActivity::class.java)
        tap(service, R.id.tv_report)
        // No permission was granted yet, so the tap must request CALL_PHONE and nothing else.
        val asked = shadowOf(service).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CALL_PHONE), asked.requestedPermissions.toList())
        // The test delivers the denial itself, using the recorded request code.
        service.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // Lets the screen's response to the denial run, so the tip dialog can be checked.
        idleFor(10)
        assertTrue(ShadowDialog.getLatestDialog() is PermissionTipDialog && ShadowDialog.getLatestDialog().isShowing)

        // Once the permission is granted, the same tap places the call directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        tap(service, R.id.tv_report)
        val call = shadowOf(service).nextStartedActivity
        assertEquals(Intent.ACTION_CALL, call.action)
        assertEquals("tel:4000000000", call.dataString)
    }

}
