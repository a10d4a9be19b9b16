/*
 * Tests of DeviceParams' request maps on a fixed fake device. device() sets the maker, model,
 * ANDROID_ID and IMEI before each test, so the hashed fields come out as stable digests. Each test
 * then builds a map and reads single keys from it.
 */
package app.deviceinfo

import android.Manifest
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import com.talrevo.base.ybuts.DeviceUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class DeviceParamsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        ShadowBuild.setManufacturer("Xiaomi")
        ShadowBuild.setModel("MI 9")
        Settings.System.putString(app.contentResolver, Settings.System.ANDROID_ID, "5f2a9c0d1e3b4a67")
        shadowOf(app.getSystemService(TelephonyManager::class.java)!!).setImei("861234567890123")
    }

    @Test
    fun theMapCarriesTheMd5OfTheDeviceIdsAndTheBrandAndModel() {
        // The permission is granted only here; the second test leaves it out, which empties azem.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)

        val params = DeviceParams.buildDeviceParams("oaid-123")

        assertEquals("44b212d7dd5b67096dfe3f10a4314937", params["od"])
        assertEquals("f22fe57f135e081c5d863b7c8a87d5b4", params["azidm"])
        assertEquals("ee7312e93d57adefe4b880dcf13ab6b5", params["azem"])
        // mcm and did are derived at run time from DeviceUtils, because device() does not set
        // their inputs.
        assertEquals(Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase()), params["mcm"])
        assertEquals(DeviceUtils.getUniqueDeviceId().lowercase(), params["did"])
        // The brand comes back lowercased, and the model loses its space.
        assertEquals("xiaomi", params["brand"])
        assertEquals("MI9", params["ml"])
    }

    @Test
    fun withoutThePhonePermissionOrAnOaidThoseIdsAreEmpty() {
        val params = DeviceParams.buildCompactParams("")

        assertEquals("", params["azem"])
        assertEquals("", params["od"])
        // azidm has the same digest as in the first test, so it depends on neither the permission
        // nor the oaid.
        assertEquals("f22fe57f135e081c5d863b7c8a87d5b4", params["azidm"])
    }

    @Test
    fun aBuilderCalledOffTheMainThreadHandsBackTheUserAgentInItsMap() {
        var params: Map<String, Any?>? = null
        // Built on a plain worker thread and joined, so the map is complete before uua is read.
        val worker = Thread { params = DeviceParams.buildDeviceParams("") }
        worker.start()
        worker.join()

        assertEquals(WebSettings.getDefaultUserAgent(app), params!!["uua"])
    }
}
