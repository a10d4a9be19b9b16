/*
 * Startup setup: onCreate stores the application context in CONTEXT, gives each non-main process
 * on API 28+ its own WebView data directory, and stops there unless the process name equals
 * PROCESSNAME. The main process then starts Koin, registers a chart provider, initializes MMKV,
 * applies the saved night mode and passes channel, package and version data to YSky. Analytics,
 * together with the activity lifecycle logging, starts only once AgreementPrefs reports agreement,
 * while the notification is shown either way.
 */
package com.kc.clean.imobile.app

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.UiModeManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import androidx.multidex.MultiDex
import app.chart.adapter.ChartItemViewProvider
import app.push.settings.AgreementPrefs
import app.ui.view.ThemeSettings
import com.talrevo.base.YSky
import com.talrevo.base.mode.YConfigs
import com.talrevo.base.ybase.YBastApp
import com.kc.clean.imobile.service.FronthNotify
import com.kc.clean.imobile.util.AppUtils
import com.kc.clean.imobile.util.ChannelUtil
import com.kc.clean.imobile.util.MmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.widget.kit.core.base.provider.ProviderRegistry
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.logger.Level

open class MyYHApplication :  YBastApp() , Application.ActivityLifecycleCallbacks {
    val PROCESSNAME = "com.kc.clean.imobile"

    /**
     * Below API 28, reads the current process name from /proc/self/cmdline. The NUL bytes after
     * the name are removed by trim, because NUL is below ' '. Returns null if the read fails.
     */
    private fun getProcessName(context: Context): String? {
        // API 28+: the host's own process name. /proc/self/cmdline is the JVM's command line under
        // Robolectric (whose process name is the package name), which skipped all init there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return Application.getProcessName()
        return try {
            val file = File("/proc/self/cmdline")
            val reader = BufferedReader(FileReader(file))
            // An empty file makes readLine yield null, and the exception thrown by trim is caught,
            // so the result is null.
            reader.use { it.readLine() }.trim { it <= ' ' }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }


    /**
     * Runs after MMKV.initialize in onCreate; the same channel is stored under dst_chl and set on
     * YConfigs before YSky.init receives the configs with debug off.
     */
    private fun initJLConfig() {
        MmkvUtil.set("dst_chl", ChannelUtil.getChannel(this))

        val configs = YConfigs()
        configs.setAppSource("sjiql")
        configs.setAppChannel(ChannelUtil.getChannel(this))
        configs.setAppPackage(packageName)
        configs.setAppVersion(AppUtils.getAppVersionName())
        configs.setDebug(false)
        YSky.init(configs)
    }


    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs before onCreate, so classes in secondary dex files resolve there; on API 21+ the
        // runtime loads them itself and this does nothing.
        MultiDex.install(base)
    }



    fun initSDK(){


        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", ChannelUtil.getChannel(this))
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            ChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        // Lifecycle logging starts only here, so no Created or Destroyed lines appear before
        // agreement; each further call of initSDK adds another registration and doubles the log
        // lines.
        registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.i("=====================", "Created:" + activity.javaClass.name + "==id:" + activity.taskId)

    }

    @SuppressLint("NewApi")
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.i("=====================", "Destroyed:" + activity.javaClass.name + "==id:" + activity.taskId)
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.i("=====================", "InstanceState:" + activity.javaClass.name + "==id:" + activity.taskId)

    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onCreate() {
        super.onCreate()
        CONTEXT = applicationContext
        // On API 28+, WebView refuses to share one data directory across processes, and the suffix
        // must be set before that process creates any WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName = getProcessName(this)
            // 判断不等于默认进程名称
            if (packageName != processName) {
                // 为非主进程设置独立的 WebView 数据目录
                WebView.setDataDirectorySuffix(processName!!)
            }
        }
        // Runs on every API level: a secondary process, or one whose name could not be read (null
        // below API 28), returns with only CONTEXT set, leaving Koin, MMKV and the SDKs
        // uninitialized there.
        if (!TextUtils.equals(PROCESSNAME, getProcessName(this))) {
            return
        }
        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@MyYHApplication)
            modules(appModule)
        }




        ProviderRegistry.registerProvider(ChartItemViewProvider())
        // MMKV is set up before ThemeSettings, initJLConfig and AgreementPrefs are used below.
        MMKV.initialize(this)
        (getSystemService(Context.UI_MODE_SERVICE) as UiModeManager).nightMode =
            ThemeSettings.getNightMode()
        initJLConfig()
        if (AgreementPrefs.isAgreed()) {
            initSDK()
        }

        // Shown on every main-process start, whether or not the agreement was accepted.
        FronthNotify.showNotification(this)
    }

    /** Only emulated process environments (Robolectric after each test) call this: Koin stops with the app. */
    override fun onTerminate() {
        super.onTerminate()
        stopKoin()
    }

    companion object {
        /**
         * Assigned first in onCreate; reading it earlier throws IllegalStateException from
         * Delegates.notNull.
         */
        var CONTEXT by Delegates.notNull<Context>()
    }
}
