/*
 * Checks HostModule against a stub server that is started and stopped around every test. Host type
 * 2 must serve the same token endpoint as YHRetrofitClient(2), and any other type must be refused
 * with an IllegalArgumentException.
 */
package app.di.module

import com.kc.clean.imobile.api.YHRetrofitClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class HostModuleTest {

    @Before
    fun startServer() {
        StubServer.start()
    }

    @After
    fun stopServer() {
        StubServer.stop()
    }

    /** Both API clients reach the same backend: one device gets the same session from either. */
    @Test
    fun bothClientsReachTheBackend() {
        val params = mapOf<String, Any>("appSource" to "sjiql")
        val viaHost = runBlocking { HostModule(2).scope.getToken(params, "device-host") }
        val viaClient = runBlocking { YHRetrofitClient(2).service.getToken(params, "device-host") }

        assertEquals(200, viaHost.code)
        assertEquals(200, viaClient.code)
        assertEquals(viaHost.data.token, viaClient.data.token)
    }

    @Test(expected = IllegalArgumentException::class)
    fun anUnknownHostTypeIsRefused() {
        HostModule(3).scope
    }
}
