/*
 * Tests that a BatteryViewModel built on the application picks up battery broadcasts sent after it
 * is created and turns them into LiveData values. Readings go to changeEvents, plug state goes to
 * connectEvents, and power-connected goes to powerConnected. Each test sends broadcasts and then
 * idles the main looper, since delivery to receivers runs there.
 */
package com.kc.clean.imobile.vm

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatteryViewModelTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The scale is fixed at 100, so the level equals the percent. Voltage is given in millivolts
     * and temperature in tenths of a degree, as BatteryManager reports them.
     */
    private fun batteryChanged(level: Int, millivolts: Int, tenthsOfDegree: Int) =
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_VOLTAGE, millivolts)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING)
            .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)

    @Test
    fun aBatteryChangeBecomesAChangeEvent() {
        val vm = BatteryViewModel(app)
        app.sendBroadcast(batteryChanged(45, 3870, 315))
        shadowOf(Looper.getMainLooper()).idle()

        val event = vm.changeEvents.value!!
        // 3870 mV is 3.87 V, shown with one decimal as 3.9V; 315 tenths is 31.5 degrees, shown as
        // 31.
        assertEquals("3.9V", event.batteryVoltage)
        assertEquals("31", event.batteryTem)
        assertEquals(45, event.percent)
        assertEquals("45%", event.batteryPercent)
        assertEquals(BatteryManager.BATTERY_STATUS_DISCHARGING, event.status)
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, event.batteryHealth)
    }

    @Test
    fun chargingOverUsbBecomesAConnectEventOfThatPlugType() {
        val vm = BatteryViewModel(app)
        // The same reading sent as charging over USB also produces a connect event.
        app.sendBroadcast(batteryChanged(45, 3870, 315)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB))
        shadowOf(Looper.getMainLooper()).idle()

        val event = vm.connectEvents.value!!
        assertTrue(event.isConnected)
        // conncectType carries the EXTRA_PLUGGED value.
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, event.conncectType)
    }

    @Test
    fun plugingInBecomesAConnectEventWithTheLastPercent() {
        val vm = BatteryViewModel(app)
        // The earlier reading sets the level to 80%. The power-connected intent carries no level,
        // so its percent comes from that reading.
        app.sendBroadcast(batteryChanged(80, 4100, 290))
        app.sendBroadcast(
            Intent(Intent.ACTION_POWER_CONNECTED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 302)
        )
        shadowOf(Looper.getMainLooper()).idle()

        val event = vm.connectEvents.value!!
        assertTrue(event.isConnected)
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, event.conncectType)
        assertEquals(80, event.percent)
        // This temperature comes from the power-connected intent itself: 302 tenths is 30.2
        // degrees, shown as 30.
        assertEquals("30", event.batteryTem)
        assertEquals(true, vm.powerConnected.value)
    }
}
