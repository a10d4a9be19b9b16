/*
 * Binds LiveWallpaperService with the wallpaper service intent and attaches an engine through its
 * IWallpaperService binder. The test class itself subscribes to EventBus between @Before and
 * @After and collects the type of each YWallMsg, so each test sees only what its own engine
 * posted.
 */
package app.wallpaper

import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Binder
import android.os.Looper
import android.service.wallpaper.IWallpaperConnection
import android.service.wallpaper.IWallpaperService
import android.service.wallpaper.WallpaperService
import android.view.Display
import android.view.WindowManager
import com.talrevo.base.ywall.ybean.YWallMsg
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/**
 * The engine is driven the way the system drives it: the service is bound and asked to attach an
 * engine, whose surface the host then creates.
 */
@RunWith(RobolectricTestRunner::class)
class LiveWallpaperServiceTest {
    private val received = mutableListOf<Int>()

    @Subscribe
    fun onWallMsg(msg: YWallMsg) {
        received.add(msg.type)
    }

    @Before
    fun register() {
        EventBus.getDefault().register(this)
    }

    @After
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    private fun attachEngine(preview: Boolean) {
        val service = Robolectric.buildService(LiveWallpaperService::class.java).create().get()
        // onBind is called directly; the binder it returns is the one that attach is sent through.
        val binder = service.onBind(Intent(WallpaperService.SERVICE_INTERFACE))
        // The system side of the connection: the engine reports to it, nothing is answered.
        val connection = Proxy.newProxyInstance(
            javaClass.classLoader, arrayOf(IWallpaperConnection::class.java)
        ) { _, method, _ -> if (method.returnType == java.lang.Boolean.TYPE) false else null } as IWallpaperConnection
        // Window type, preview flag, a 1080 x 1920 size, empty padding, the default display and
        // the system-wallpaper flag; only preview differs between the tests.
        IWallpaperService.Stub.asInterface(binder).attach(
            connection, Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview,
            1080, 1920, Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null
        )
        // Runs whatever the attach queued on the main looper before received is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theWallpaperInUsePostsItsSeed() {
        attachEngine(preview = false)
        assertEquals(listOf(LiveWallpaperService.seed), received)
    }

    @Test
    fun aPreviewPostsNothing() {
        attachEngine(preview = true)
        assertEquals(emptyList<Int>(), received)
    }

    @Test
    fun aWallpaperWithoutIntrinsicSizeBecomesABitmapOfItsColour() {
        val service = Robolectric.buildService(LiveWallpaperService::class.java).create().get()
        // WallpaperEngine is an inner class, built straight from the service without attaching; a
        // ColorDrawable has no intrinsic size.
        val bitmap = service.WallpaperEngine(service).toBitmap(ColorDrawable(Color.RED))!!
        assertEquals(Color.RED, bitmap.getPixel(0, 0))
    }
}
