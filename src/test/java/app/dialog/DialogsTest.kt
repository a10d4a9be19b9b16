/*
 * Tests three dialogs shown over a bare Activity, with the stub server running for the whole
 * class. The auto-clean dialog is checked through MMKV and an EventBus event, the refund dialog
 * through toasts and the requests the server kept, and the retention dialog against the served
 * pay_config.json.
 */
package app.dialog

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.JsonParser
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.bean.AutoCleanData
import com.kc.clean.imobile.util.ArithUtil
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.waitFor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DialogsTest : WithStubServer() {
    private lateinit var activity: Activity

    /**
     * An EventBus subscriber that records every AutoCleanData posted while it is registered.
     */
    class AutoCleanCatcher {
        val got = ArrayList<AutoCleanData>()

        @Subscribe
        fun onEvent(data: AutoCleanData) {
            got.add(data)
        }
    }

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @Test
    fun settingATimeStoresItsNextOccurrenceInSecondsAndTellsMainActivity() {
        val catcher = AutoCleanCatcher()
        // Unregistered in finally, so a failed assertion does not leave the catcher receiving
        // events in later tests.
        EventBus.getDefault().register(catcher)
        try {
            val dialog = AutoCleanTimeDialog(activity)
            dialog.show()
            dialog.findViewById<AppCompatImageView>(R.id.im_open)!!.performClick()
            dialog.findViewById<TextView>(R.id.tv_sure)!!.performClick()

            // The pickers start at the current hour and minute, which has begun: tomorrow's.
            val now = System.currentTimeMillis() / 1000
            val time = MmkvUtil.getLong("autoCleanTime")
            // The time is stored in seconds, not milliseconds: a 10:15 pick made at 10:15:30
            // stores tomorrow's 10:15:00, just under 24 h away.
            assertTrue(time > now && time <= now + 24 * 60 * 60)
            // A whole minute: the seconds part is zero.
            assertEquals(0, time % 60)
            assertTrue(MmkvUtil.getBoolean("autoCleanIsOpen"))
            // The event carries exactly the stored time, and only one event is posted.
            assertEquals(listOf(AutoCleanData(time)), catcher.got)
            assertFalse(dialog.isShowing)
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
    }

    private fun submitRefund(dialog: RefundApplyDialog, phone: String, reason: String) {
        dialog.findViewById<EditText>(R.id.et_phone)!!.setText(phone)
        dialog.findViewById<EditText>(R.id.et_content)!!.setText(reason)
        dialog.findViewById<TextView>(R.id.tv_confrim)!!.performClick()
        // Without this wait, the next submit in the same test would fall inside the 500 ms guard
        // and be ignored.
        pastClickGuard()
    }

    @Test
    fun refundRejectsABadPhoneNumberAndAnEmptyReason() {
        val dialog = RefundApplyDialog(activity)
        dialog.show()
        // A 7-digit number fails the phone check.
        submitRefund(dialog, "1381234", "这款应用的会员功能与我的需求不符，误操作开通了会员，希望能够退款，谢谢处理")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        // A reason made only of spaces counts as empty, so it is trimmed before the check.
        submitRefund(dialog, "13812345678", "   ")
        assertEquals("退款理由不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        // Neither invalid submit reached the server.
        assertTrue(StubServer.refunds().isEmpty())
    }

    @Test
    fun anAcceptedRefundIsKeptByTheServerAndClosesTheDialog() {
        val reason = "这款应用的会员功能与我的需求不符，误操作开通了会员，希望能够退款，谢谢处理"
        val dialog = RefundApplyDialog(activity)
        dialog.show()
        submitRefund(dialog, "13812345678", reason)

        // The request answers off the main thread, so the test idles until the dialog dismisses
        // itself.
        waitFor { !dialog.isShowing }
        val kept = StubServer.refunds().last()
        assertEquals("13812345678", kept["phone"])
        // The server keeps the reason under userRefundReson.
        assertEquals(reason, kept["userRefundReson"])
        assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun retentionDialogShowsTheServedYearlyAndForeverPrices() {
        val dialog = RetentionVipDialog(activity)
        dialog.show()
        dialog.onShown()

        val plans = JsonParser.parseString(File(StubServer.DATA, "pay_config.json").readText())
            .asJsonObject.getAsJsonArray("payPriceList").map { it.asJsonObject }
        // vipGrade 1 is read as the yearly plan and 2 as the forever plan.
        val yearly = plans.first { it["vipGrade"].asInt == 1 }
        val forever = plans.first { it["vipGrade"].asInt == 2 }
        // Cents to yuan, rounded to two places through ArithUtil.div, in the same formatting the
        // dialog is expected to show.
        fun yuan(cents: Double) = ArithUtil.div(cents, 100.0, 2).toString()
        val yearPrice = dialog.findViewById<TextView>(R.id.tv_year_price)!!
        // The price text is filled only when the config answer arrives, so the test waits for it
        // before the first assert.
        waitFor { yearPrice.text.isNotEmpty() }
        assertEquals(yuan(yearly["amount"].asDouble), yearPrice.text.toString())
        assertEquals(yuan(yearly["originAmount"].asDouble),
            dialog.findViewById<TextView>(R.id.tv_year_old_price)!!.text.toString())
        // The forever price field shows the plan's originAmount, not its amount.
        assertEquals(yuan(forever["originAmount"].asDouble),
            dialog.findViewById<TextView>(R.id.tv_forever_price)!!.text.toString())
    }
}
