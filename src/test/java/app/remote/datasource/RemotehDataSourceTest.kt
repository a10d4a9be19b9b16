/*
 * Tests RemotehDataSource, alone and through VipRepository, against a stub server that is started
 * before and stopped after each test. setUp clears the PushSettings session token first, so each
 * test starts without a session unless it fetches a token itself. Results are read by casting to
 * ResulthData.Success or Error, so the wrong variant fails with a ClassCastException.
 */
package app.remote.datasource

import app.push.settings.PushSettings
import com.google.gson.JsonParser
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.bean.base.ResulthData
import data.repository.VipRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RemotehDataSourceTest {

    @Before
    fun setUp() {
        PushSettings.getInstance().tokenBean = null
        StubServer.start()
    }

    @After
    fun tearDown() {
        StubServer.stop()
    }

    @Test
    fun payConfigReturnsTheServedPrices() {
        // Prices are compared field by field and in order with the served file, so the data source
        // must keep the list order.
        val result = runBlocking { VipRepository(RemotehDataSource()).getPayConfig(mapOf("appSource" to "sjiql")) }

        val served = JsonParser.parseString(File(StubServer.DATA, "pay_config.json").readText())
            .asJsonObject.getAsJsonArray("payPriceList").map { it.asJsonObject }
        val prices = (result as ResulthData.Success<PayConfigBean>).data.payPriceList!!
        assertEquals(served.map { it["productId"].asInt }, prices.map { it.productId })
        assertEquals(served.map { it["amount"].asDouble }, prices.map { it.amount })
        assertEquals(served.map { it["originAmount"].asDouble }, prices.map { it.originAmount })
    }

    @Test
    fun aCallToAStoppedServerIsAnError() {
        // With the server down, the connection failure must come back as ResulthData.Error instead
        // of throwing out of runBlocking.
        StubServer.stop()
        val result = runBlocking { RemotehDataSource().getPayConfig(mapOf("appSource" to "sjiql")) }
        assertTrue(result is ResulthData.Error)
    }

    @Test
    fun aNon200CodeIsAnErrorWithTheServersMessage() {
        // No session token: the server refuses to open an order.
        val result = runBlocking { RemotehDataSource().aliPay(mapOf("productId" to 101)) }
        val message = (result as ResulthData.Error).exception.message!!
        // The server's own message text must reach the exception.
        assertTrue(message, message.contains("登录已失效"))
    }

    @Test
    fun getTokenKeepsOneTokenPerDeviceAndNobodyIsVip() {
        val service = YHRetrofitClient(2).service
        // reqimei in the map and the device id argument carry the same value; the third call
        // leaves reqimei out.
        val params = mutableMapOf("appSource" to "sjiql", "reqimei" to "device-a")
        val first = runBlocking { service.getToken(params, "device-a") }
        val again = runBlocking { service.getToken(params, "device-a") }
        val other = runBlocking { service.getToken(mutableMapOf<String, Any>("appSource" to "sjiql"), "device-b") }

        assertEquals(200, first.code)
        assertEquals(first.data.token, again.data.token)
        // A different device id gets a different token, while repeating the first id gets the same
        // one.
        assertNotEquals(first.data.token, other.data.token)
        assertEquals(0, again.data.isVip)
    }

    @Test
    fun wechatPayWithTheSessionTokenGivesASignedOrder() {
        // The token from getToken is put into PushSettings, which the refusal test leaves empty.
        PushSettings.getInstance().tokenBean =
            runBlocking { YHRetrofitClient(2).getService().getToken(mapOf("appSource" to "sjiql"), "device-pay") }.data

        val result = runBlocking { VipRepository(RemotehDataSource()).wechatPay(mapOf("productId" to 102)) }

        val order = (result as ResulthData.Success<WechatBean>).data
        assertTrue(order.prepayid!!.startsWith("wx"))
        assertEquals("Sign=WXPay", order.packageValue)
        // The sign is checked by its length only.
        assertEquals(32, order.sign!!.length)
    }
}
