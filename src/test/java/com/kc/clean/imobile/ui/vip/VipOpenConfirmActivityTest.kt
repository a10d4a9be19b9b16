package com.kc.clean.imobile.ui.vip

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.clean.adapter.PayPriceAdapter
import app.dialog.RetentionVipDialog
import app.push.settings.PushSettings
import com.alipay.sdk.app.AlipayStandIn
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonParser
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.pastClickGuard
import com.kc.clean.imobile.settle
import com.kc.clean.imobile.ui.MainActivity
import com.kc.clean.imobile.ui.mine.MineTestSupport.EventCatcher
import com.kc.clean.imobile.ui.mine.MineTestSupport.serverToken
import com.kc.clean.imobile.view.CustomViewPager
import com.kc.clean.imobile.waitFor
import com.kc.clean.imobile.wxapi.WXPayEntryActivity
import com.talrevo.base.ybuts.DeviceUtils
import com.tencent.mm.opensdk.openapi.WXPayStandIn
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import java.net.URLDecoder

@RunWith(RobolectricTestRunner::class)
class VipOpenConfirmActivityTest : WithStubServer() {
    /**
     * This is the plan list in the order the stub server returns it. The tests compare against it,
     * so editing the data file does not break them.
     */
    private val plans = JsonParser.parseString(File(StubServer.DATA, "pay_config.json").readText())
        .asJsonObject.getAsJsonArray("payPriceList").map { it.asJsonObject }

    @Before
    fun setUp() {
        // The barrage never stops: frames come only as the looper's clock moves, not back to back.
        ShadowChoreographer.setPaused(true)
        // The session the app holds from its start.
        PushSettings.getInstance().tokenBean = serverToken()
    }

    /** The bullets' avatars start Glide; the next test class gets a fresh one. */
    @After
    fun tearDown() = GlideApp.tearDown()

    /**
     * A null argument leaves the extra out of the intent entirely, which is different from putting
     * false. The plans come from the server after setup, so open() waits until the adapter holds
     * them.
     */
    private fun open(fromCleanComplete: Boolean? = null): VipOpenConfirmActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), VipOpenConfirmActivity::class.java)
        fromCleanComplete?.let { intent.putExtra("isFromCleanComplete", it) }
        val page = Robolectric.buildActivity(VipOpenConfirmActivity::class.java, intent).setup().get()
        waitFor(20) { prices(page).data.isNotEmpty() }
        return page
    }

    private fun prices(page: VipOpenConfirmActivity) = page.findViewById<RecyclerView>(R.id.ry_vip_price).adapter as PayPriceAdapter

    /**
     * view!! makes a wrong or missing id fail at the tap itself.
     */
    private fun tap(view: View?) {
        view!!.performClick()
        pastClickGuard()
    }

    private fun tap(page: VipOpenConfirmActivity, id: Int) = tap(page.findViewById(id))

    /**
     * The Alipay order form is URL-encoded. It is decoded, and then the JSON "subject" value is
     * cut out with a regex; for a plan with productId p this gives "VIP p". The result is null
     * when no order has been placed, and !! fails if a form has no subject.
     */
    private fun orderedSubject(page: VipOpenConfirmActivity): String? =
        page.mViewModel.aliPayLiveData.value?.form?.let { Regex("\"subject\":\"([^\"]*)\"").find(URLDecoder.decode(it, "UTF-8"))!!.groupValues[1] }

    @Test
    fun openingShowsTheServedPlansPayMethodsBarrageAndRotatingBanner() {
        val page = open()
        // The plans are listed in file order, with the first one preselected, WeChat chosen as the
        // default method and the agreement unchecked.
        assertEquals(plans.map { it["productId"].asInt }, prices(page).data.map { it.productId })
        assertTrue(prices(page).data[0].isSelect)
        assertTrue(page.findViewById<View>(R.id.ly_wx).isSelected && !page.findViewById<View>(R.id.ly_zfb).isSelected)
        assertFalse(page.findViewById<CheckBox>(R.id.cb_agree_vip).isChecked)

        // The expected bullet texts are the barrageValue entries under the "11" key of
        // barrage.json.
        val texts = JsonParser.parseString(File(StubServer.DATA, "barrage.json").readText())
            .asJsonObject.getAsJsonArray("11").map { it.asJsonObject["barrageValue"].asString }
        val barrage = page.findViewById<ViewGroup>(R.id.barrageview)
        waitFor(20) { barrage.childCount > 0 }
        // Only membership is checked, so the test does not depend on which text comes first.
        assertTrue(barrage.getChildAt(0).findViewById<TextView>(R.id.tv_bullet_content).text.toString() in texts)

        val pager = page.findViewById<CustomViewPager>(R.id.top_vp)
        // Six banner pages. Waiting for page 2 without any swipe shows that the banner rotates by
        // itself, and the tab strip follows the pager.
        assertEquals(6, pager.adapter!!.count)
        waitFor(20) { pager.currentItem == 2 }
        assertEquals(2, page.findViewById<TabLayout>(R.id.tblayout).selectedTabPosition)
    }

    @Test
    fun alipayLeavesAnUnpaidOrderAloneAndAPaidOneRefreshesTheSessionAndGoesHome() {
        val page = open()
        listOf(R.id.ly_zfb, R.id.cb_agree_vip, R.id.iv_open_vip).forEach { tap(page, it) }
        waitFor(20) { page.mViewModel.aliPayLiveData.value != null }
        settle(300)
        assertEquals("VIP " + plans[0]["productId"].asInt, orderedSubject(page))
        assertFalse(page.isFinishing)
        // An unpaid order leaves the page open and the session's isVip at 0.
        assertEquals(0, PushSettings.getInstance().tokenBean.isVip)

        // From now on the server reports this device as VIP grade 1, so a session refresh after
        // payment brings back isVip 1.
        StubServer.setVip(DeviceUtils.getUniqueDeviceId(), 1, "2099-12-31 23:59:59")
        // This status applies to the next payV2 call only; later calls fall back to cancelled.
        AlipayStandIn.nextResultStatus = "9000"
        // The catcher is registered only around the purchase and is removed in finally, so a
        // failed wait leaves no subscriber on the default bus.
        val catcher = EventCatcher()
        EventBus.getDefault().register(catcher)
        try {
            // Alipay is still selected and the agreement still checked, so this tap places a
            // second order.
            tap(page, R.id.iv_open_vip)
            waitFor(20) { page.isFinishing }
        } finally {
            EventBus.getDefault().unregister(catcher)
        }
        assertTrue("vip_open_success" in catcher.events)
        assertEquals(1, PushSettings.getInstance().tokenBean.isVip)
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast())
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    /** Taps buy and runs the WeChat pay entry the way WeChat starts it. */
    private fun payWithWechat(page: VipOpenConfirmActivity) {
        tap(page, R.id.iv_open_vip)
        var entry: Intent? = null
        waitFor(20) { entry = entry ?: shadowOf(page).nextStartedActivity; entry != null }
        assertEquals(WXPayEntryActivity::class.java.name, entry!!.component!!.className)
        Robolectric.buildActivity(WXPayEntryActivity::class.java, entry).setup()
    }

    @Test
    fun wechatAnswersComeBackThroughThePayEntry() {
        // The page is opened as if it came from the clean-complete screen. After a paid order it
        // then finishes without starting anything, unlike the Alipay case, which goes to
        // MainActivity.
        val page = open(fromCleanComplete = true)
        tap(page, R.id.cb_agree_vip)
        payWithWechat(page)
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertFalse(page.isFinishing)

        // Grade 3 is served with no expiry.
        StubServer.setVip(DeviceUtils.getUniqueDeviceId(), 3, null)
        WXPayStandIn.nextErrCode = WXPayStandIn.ERR_OK
        payWithWechat(page)
        waitFor(20) { page.isFinishing }
        assertEquals(3, PushSettings.getInstance().tokenBean.isVip)
        assertNull(shadowOf(page).nextStartedActivity)
    }

    @Test
    fun backAndCloseShowTheRetentionOfferWhoseOpenButtonOrdersTheYearlyPlan() {
        val page = open()
        // Pressing back shows the retention offer instead of leaving the page.
        page.onBackPressed()
        val offer = ShadowDialog.getLatestDialog() as RetentionVipDialog
        assertTrue(offer.isShowing)
        // The yearly price is filled in asynchronously, so the test waits before using the dialog.
        waitFor(20) { offer.findViewById<TextView>(R.id.tv_year_price)!!.text.isNotEmpty() }
        // The same three steps are done on the dialog's own views, not on the page's.
        listOf(R.id.ly_zfb, R.id.cb_agree_vip, R.id.iv_open_vip).forEach { tap(offer.findViewById(it)) }
        waitFor(20) { page.mViewModel.aliPayLiveData.value != null }
        // The yearly plan is the one with vipGrade 1 in the data file. The dialog orders it even
        // though the page still has the first plan selected.
        val yearly = plans.first { it["vipGrade"].asInt == 1 }["productId"].asInt
        assertEquals("VIP $yearly", orderedSubject(page))

        // The back icon on the page leads to the same offer, which is still showing.
        tap(page, R.id.iv_back)
        assertTrue(offer.isShowing)
        // Closing the offer finishes the page and goes to MainActivity.
        offer.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(page.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
    }

    @Test
    fun buyingChecksNetworkAgreementPayMethodAndPlanInThatOrder() {
        val page = open()
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The original network is kept so it can be restored, letting the later checks run online.
        val network = manager.activeNetworkInfo
        val connectivity = shadowOf(manager)
        connectivity.setActiveNetworkInfo(null)
        // The agreement is also unchecked here, yet the network check comes first and its toast is
        // the one shown.
        tap(page, R.id.iv_open_vip)
        assertEquals("网络请求错误，请检查网络状态", ShadowToast.getTextOfLatestToast())
        connectivity.setActiveNetworkInfo(network)

        tap(page, R.id.iv_open_vip)
        assertEquals("请先同意会员协议", ShadowToast.getTextOfLatestToast())

        tap(page, R.id.cb_agree_vip)
        // WeChat is deselected by hand because no default method is otherwise reachable.
        page.findViewById<LinearLayout>(R.id.ly_wx).isSelected = false // a config with no default method
        tap(page, R.id.iv_open_vip)
        assertEquals("请先选择支付方式", ShadowToast.getTextOfLatestToast())

        tap(page, R.id.ly_zfb)
        // Clearing every plan's selection puts the page in a state with no plan chosen.
        prices(page).data.forEach { it.isSelect = false } // a config with no plan preselected
        tap(page, R.id.iv_open_vip)
        assertEquals("请先选择开通会员类型", ShadowToast.getTextOfLatestToast())
        // None of the failed checks placed an Alipay order.
        assertNull(page.mViewModel.aliPayLiveData.value)
    }

}
