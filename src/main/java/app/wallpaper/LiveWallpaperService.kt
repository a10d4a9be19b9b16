/*
 * Paints a still bitmap stretched over the whole screen as a live wallpaper: the bundled preview
 * image while previewing, otherwise a snapshot of the current system wallpaper. Each engine loads
 * both bitmaps, the paint and the screen size once at construction, and drawFrame redraws from
 * them when the surface is created or becomes visible. The home-screen engine also posts a
 * YWallMsg carrying the shared seed on the default EventBus each time its surface is created.
 * Private helpers read the system default wallpaper as a stream through reflection.
 */
package app.wallpaper

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.service.wallpaper.WallpaperService
import android.view.SurfaceHolder
import android.view.WindowManager

import com.kc.clean.imobile.R
import com.talrevo.base.ybase.YBastApp
import com.talrevo.base.ywall.ybean.YWallMsg

import java.io.InputStream

import org.greenrobot.eventbus.EventBus

class LiveWallpaperService : WallpaperService() {

    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Each call builds a new engine, so preview and home-screen instances each load their own
     * bitmaps and screen size.
     */
    override fun onCreateEngine(): Engine {
        return WallpaperEngine(this)
    }

    /**
     * Any exception in init leaves the bitmaps null and the screen size 0x0. drawFrame then draws
     * nothing.
     */
    inner class WallpaperEngine(service: LiveWallpaperService) : Engine() {
        /**
         * Shown while isPreview() is true; it falls back to systemBitmap when the resource decodes
         * to null.
         */
        var previewBitmap: Bitmap? = null
        /**
         * Taken once in init; nothing in this class reloads it.
         */
        var systemBitmap: Bitmap? = null
        var paint: Paint? = null
        /**
         * Destination size for drawFrame, set by updateScreenSize.
         */
        var screenWidth = 0
        var screenHeight = 0

        init {
            try {
                previewBitmap =
                    BitmapFactory.decodeResource(service.resources, R.drawable.wallpaper_preview)
                val wallpaperManager =
                    WallpaperManager.getInstance(service.applicationContext) //获取桌面壁纸
                // getDrawable may return null, and toBitmap then returns null, so both bitmaps can
                // end up null.
                systemBitmap = toBitmap(wallpaperManager.getDrawable())
                if (previewBitmap == null) {
                    previewBitmap = systemBitmap
                }
                paint = Paint(Paint.ANTI_ALIAS_FLAG)
                updateScreenSize()
            } catch (e: Exception) {
            }
        }

        fun toBitmap(drawable: Drawable?): Bitmap? {
            if (drawable == null) return null

            val w = drawable.getIntrinsicWidth().coerceAtLeast(1)
            val h = drawable.getIntrinsicHeight().coerceAtLeast(1)
            // Non-opaque drawables keep an alpha channel; opaque ones use RGB_565 at 2 bytes per
            // pixel, so 1080x1920 takes 4,147,200 bytes instead of 8,294,400.
            val config =
                if (drawable.getOpacity() != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565

            // Drawables with no intrinsic size (e.g. a plain colour) report -1; createBitmap throws
            // for a width or height of zero or less, so they are drawn into a 1x1 bitmap, which
            // drawFrame stretches to the screen.
            val bitmap = Bitmap.createBitmap(w, h, config)
            val canvas = Canvas(bitmap)

            // Bounds must match the bitmap so the drawable fills all of it.
            drawable.setBounds(0, 0, w, h)
            drawable.draw(canvas)
            return bitmap
        }

        fun drawFrame() {
            // With nothing to draw the surface is not locked, so it is never left locked.
            val bitmap =
                (if (isPreview()) previewBitmap else systemBitmap) ?: return
            val surfaceHolder = getSurfaceHolder()
            try {
                val canvas = surfaceHolder.lockCanvas()
                    ?: return  //客户端可能在锁定这个表面之前就已经关闭了这个表面，因此，一定要检查返回值是否为空，并做出适当的响应。
                // Whole bitmap onto whole screen scales each axis separately with no aspect kept:
                // 1440x2560 onto 1080x1920 scales both by 0.75, and a 1x1 bitmap floods the screen
                // with one colour.
                canvas.drawBitmap(
                    bitmap,
                    Rect(0, 0, bitmap.width, bitmap.height),
                    Rect(0, 0, screenWidth, screenHeight),
                    paint
                )
                surfaceHolder.unlockCanvasAndPost(canvas)
            } catch (e: Exception) {
                // Any drawing error is printed and that frame is dropped.
                e.printStackTrace()
            }
        }

        fun updateScreenSize() {
            val windowManager =
                YBastApp.instance.getSystemService(WINDOW_SERVICE) as WindowManager //获取WindowManager
            val dm = windowManager.defaultDisplay
            try {
                // getRealSize counts the full display including system bar areas; if the lookup or
                // call throws anything, getSize gives the smaller area left after system
                // decorations.
                val c = Class.forName("android.view.Display")
                val method = c.getMethod("getRealSize", Point::class.java)
                val realSize = Point()
                method.invoke(dm, realSize)
                screenWidth = realSize.x
                screenHeight = realSize.y
            } catch (th: Throwable) {
                val point = Point()
                dm.getSize(point)
                screenWidth = point.x
                screenHeight = point.y
            }
        }

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Paints the first frame as soon as a surface exists.
            drawFrame()
            //系统页面的初始化时触发msg
            if (!isPreview()) {
                EventBus.getDefault().post(YWallMsg(seed))
            }
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Becoming invisible draws nothing.
            if (visible) {
                drawFrame()
            }
        }
    }


    /**
     * Returns null for a null stream, undecodable data, or when decoding runs out of memory; the
     * stream is not closed here.
     */
    private fun getDefaultWallpaper(`is`: InputStream?): Bitmap? {
        var bmp: Bitmap? = null
        if (`is` != null) {
            try {
                val opt = BitmapFactory.Options()
                bmp = BitmapFactory.decodeStream(`is`, null, opt)
            } catch (e: OutOfMemoryError) {
            }
        }
        return bmp
    }

    // Reads the system default wallpaper through the hidden openDefaultWallpaper method.
    private fun getDraw(service: LiveWallpaperService): Bitmap? {
        val wallpaperManager = WallpaperManager.getInstance(service.applicationContext)
        var cls: Class<*> = wallpaperManager.javaClass
        // A subclass instance is searched one level up, on its direct superclass only.
        if (cls.name != "android.app.WallpaperManager") cls = cls.superclass as Class<*>
        for (declaredMethod in cls.declaredMethods) println("==============7" + declaredMethod.toString())
        // Throws NoSuchMethodException if the method is absent; nothing here catches it, so
        // callers must.
        val method = cls.getDeclaredMethod(
            "openDefaultWallpaper",
            Context::class.java,
            Int::class.javaPrimitiveType
        )
        method.isAccessible = true
        // A result that is not an InputStream makes the cast at the return throw
        // ClassCastException.
        val drawable = method.invoke(wallpaperManager, service.getApplicationContext(), 1)
        if (drawable != null) {
            println(
                "==============7" + (drawable is InputStream)
            )
        }
        return getDefaultWallpaper(drawable as InputStream?)
    }

    companion object {
        /**
         * Shared by all engines and sent in every YWallMsg.
         */
        var seed = 0x1111
    }
}
