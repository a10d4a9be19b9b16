/*
 * Test helpers that fetch data from the stub server through the app's own Retrofit client.
 * runBlocking makes each call synchronous, so a test gets plain values. EventCatcher records the
 * EventBus events a test sees.
 */
package com.kc.clean.imobile.ui.mine

import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.TokenBean
import com.kc.clean.imobile.util.MmkvUtil
import com.talrevo.base.ybuts.DeviceUtils
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.Subscribe

/** What the tests of the Mine tab and the VIP page share. */
object MineTestSupport {
    /** This device's session as the stub server gives it to the app at start. */
    fun serverToken(): TokenBean = runBlocking {
        // The !! fails the calling test if the server returns no data.
        YHRetrofitClient(2).service.getToken(mutableMapOf("appSource" to "sjiql"), DeviceUtils.getUniqueDeviceId()).data!!
    }

    /** Stores the agreement addresses the server serves, under the keys the splash uses. */
    fun storeServedAgreementUrls(): Map<String, String> {
        // Maps each protocolType to the key the URL is stored under. getValue throws on a type
        // missing from this map, so an unexpected type fails the test.
        val keys = mapOf(1 to "privacy_agreement", 2 to "user_agreement", 7 to "sdk_list_agreement", 8 to "detailed_list_agreement")
        val configs = runBlocking { YHRetrofitClient(2).service.getAgreementConfig().data!! }
        // If two configs share a type, associate keeps the later URL. onEach stores every pair and
        // returns the same map.
        return configs.associate { keys.getValue(it.protocolType!!) to it.protocolUrl!! }
            .onEach { (key, url) -> MmkvUtil.set(key, url) }
    }

    /**
     * Once registered with EventBus, it keeps each MessageEvent's event string in arrival order.
     * Null strings are kept as well.
     */
    class EventCatcher {
        val events = ArrayList<String?>()

        @Subscribe
        fun onEvent(event: MessageEvent) {
            events.add(event.event)
        }
    }
}
