/*
 * Subclass that clears the app's process-wide state by reflection and then hands over to the real
 * startup.
 */
package com.kc.clean.imobile.app

import app.push.settings.PushSettings
import com.bumptech.glide.Glide
import com.kc.clean.imobile.util.SPUtils
import com.kc.clean.imobile.util.YIActivityUtil
import org.greenrobot.eventbus.EventBus
import java.util.Stack

/**
 * The application each test starts (robolectric.properties). On a device every start is a new
 * process; in the test JVM the statics an earlier test left behind (EventBus subscribers of its
 * screens, the session in PushSettings, cached preferences, the activity stack, Glide) are cleared
 * here first, so each test starts the app the way a new process would.
 */
class TestMyYHApplication : MyYHApplication() {
    override fun onCreate() {
        // EventBus.getDefault() builds a new bus when this static is null, so subscribers
        // registered by earlier screens are dropped.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        PushSettings.instance = null
        (SPUtils::class.java.getDeclaredField("instances").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        (YIActivityUtil::class.java.getDeclaredField("activityStack").apply { isAccessible = true }
            .get(YIActivityUtil.getInstance()) as Stack<*>).clear()
        Glide.tearDown()
        // This runs last, so the real startup registers and caches into the emptied state.
        super.onCreate()
    }
}
