/*
 * Builds five variants of a request parameter map from the same sources: app settings from
 * AppPrefs, hashed device identifiers, the default user agent, and optional uid, fingerprint and
 * aid values. Each builder fills a fresh insertion-ordered map, so key order follows the order of
 * the put calls. Before returning, each builder runs a user-agent task inline to add "uua". The
 * builders differ in key names (app_source or appSource, did or muid, mcm or mc, azidm or azid),
 * in whether ts and fingerprint appear, and in how missing ids are handled. The shared getters
 * read device state again on every call and cache nothing.
 */
package app.deviceinfo

import android.provider.Settings
import android.webkit.WebSettings
import app.config.device.DeviceInfo
import app.prefs.AppPrefs
import com.talrevo.base.YSky
import com.talrevo.base.ybase.YBastApp
import com.talrevo.base.ybuts.DeviceUtils
import com.talrevo.base.yok.YOkCallBack
import com.kc.clean.imobile.util.MmkvUtil
import widget.helper.WidgetHelper
import java.util.Locale

object DeviceParams {

    /**
     * 完整参数（含 did、ts、aid）
     */
    fun buildDeviceParams(oaid: String): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        // Only this builder writes app_source; the other four write appSource, so a reader of the
        // map must use the key that matches the builder.
        put("app_source", AppPrefs.instance.appSource)
        put("channel", AppPrefs.instance.appChannel)
        put("appver", AppPrefs.instance.appVersion)
        put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
        put("os", "0")
        put("osver", (DeviceUtils.getSDKVersionName()))
        put("azem", imeiMd5)
        put("od", md5OfOaid(oaid))
        // A null android id is hashed as the literal "android_id", so every device without one
        // gets the same azidm. buildMinimalParams writes an empty string instead.
        put("azidm", Md5Utils.stringToMD5(androidId ?: "android_id"))
        put("did", uniqueDeviceId)
        // The MAC is normalised before hashing: aa:bb:cc:0d:0e:0f becomes AABBCC0D0E0F, so letter
        // case does not change the hash. This builder does not filter out an empty or placeholder
        // address, unlike buildMinimalParams.
        put("mcm", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
        put("ml", DeviceUtils.getModel())
        put("ts", System.currentTimeMillis())
        // "uua" is read on the caller's thread, so the map is complete when the builder returns.
        UserAgentTaskE(this).run()
        val uid = AppPrefs.instance.appUid
        if (!uid.isNullOrEmpty()) put("uid", uid)
        val fp = AppPrefs.instance.fingerprint
        // When no fingerprint is stored, this call's map gets no fingerprint key.
        // YSky.getFingerprint is given a callback whose finish is empty, so nothing is added back
        // to this map.
        if (!fp.isNullOrEmpty()) put("fingerprint", fp) else YSky.getFingerprint(NoOpCallbackC())
        // The aid is stored under ji_hua_aid with an empty default. The key is written only for a
        // non-empty value, so the map never holds an empty aid.
        val jiuHuaAID = MmkvUtil.getString("ji_hua_aid", "")
        if (!jiuHuaAID.isNullOrEmpty()) put("aid", jiuHuaAID)
    }

    /**
     * 参数（含 muid、pkg、ts）
     */
    fun buildLegacyParams(oaid: String): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        put("appSource", AppPrefs.instance.appSource)
        put("channel", AppPrefs.instance.appChannel)
        put("appver", AppPrefs.instance.appVersion)
        put("od", md5OfOaid(oaid))
        put("azidm", Md5Utils.stringToMD5(androidId ?: "android_id"))
        put("azem", imeiMd5)
        put("os", "0")
        // Here uua is added before ts and the other device keys, so its place in the insertion
        // order differs from buildDeviceParams.
        UserAgentTaskB(this).run()
        put("ts", System.currentTimeMillis())
        put("ml", DeviceUtils.getModel())
        put("mc", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
        put("muid", uniqueDeviceId)
        put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
        // pkg appears only in this builder.
        put("pkg", AppPrefs.instance.appPackage)
        val uid = AppPrefs.instance.appUid
        if (!uid.isNullOrEmpty()) put("uid", uid)
        val fp = AppPrefs.instance.fingerprint
        if (!fp.isNullOrEmpty()) put("fingerprint", fp) else YSky.getFingerprint(NoOpCallbackA())
    }

    /**
     * 精简参数（含 did、uid，不含 ts/fingerprint）
     */
    fun buildCompactParams(oaid: String): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        // This builder has no ts or fingerprint, and unlike the builders that call
        // YSky.getFingerprint, it never starts a fingerprint lookup.
        put("appSource", AppPrefs.instance.appSource)
        put("channel", AppPrefs.instance.appChannel)
        put("appver", AppPrefs.instance.appVersion)
        put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
        put("os", "0")
        put("od", md5OfOaid(oaid))
        put("azidm", Md5Utils.stringToMD5(androidId ?: "android_id"))
        put("azem", imeiMd5)
        UserAgentTaskC(this).run()
        put("ml", DeviceUtils.getModel())
        put("mcm", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
        put("did", uniqueDeviceId)
        val uid = AppPrefs.instance.appUid
        if (!uid.isNullOrEmpty()) put("uid", uid)
    }

    /**
     * 最小参数（不含 fingerprint）
     */
    fun buildMinimalParams(oaid: String): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        put("appSource", AppPrefs.instance.appSource)
        put("channel", AppPrefs.instance.appChannel)
        put("appver", AppPrefs.instance.appVersion)
        put("os", "0")
        put("azem", imeiMd5)
        put("od", md5OfOaid(oaid))
        // A null or empty android id gives "" here, not the hash of the "android_id" literal.
        put("azidm", (androidId ?: "").let { if (it.isEmpty()) "" else Md5Utils.stringToMD5(it) })
        val mac = DeviceUtils.getMacAddress()
        // 02:00:00:00:00:00 为系统屏蔽真实 MAC 时返回的默认值，视为无效
        put("mcm", if (mac.isNullOrEmpty() || mac == "02:00:00:00:00:00") "" else Md5Utils.stringToMD5(mac.replace(":", "").uppercase(Locale.getDefault())))
        put("brand", DeviceUtils.getManufacturer().lowercase(Locale.getDefault()))
        put("ml", DeviceUtils.getModel())
        // This builder writes no uid, ts, did or fingerprint keys, and uua is the last key added.
        UserAgentTaskD(this).run()
    }

    /**
     * 替代参数（od 不做 MD5，azid 代替 azidm，含 muid、ts）
     */
    fun buildAltParams(oaid: String): Map<String, Any?> = linkedMapOf<String, Any?>().apply {
        put("appSource", AppPrefs.instance.appSource)
        put("channel", AppPrefs.instance.appChannel)
        put("appver", AppPrefs.instance.appVersion)
        // The OAID is written raw, not hashed, so an empty OAID stays empty.
        put("od", oaid)
        put("azid", Md5Utils.stringToMD5(androidId ?: "android_id"))
        put("azem", imeiMd5)
        put("os", "0")
        UserAgentTaskA(this).run()
        put("ts", System.currentTimeMillis())
        put("ml", DeviceUtils.getModel())
        put("mc", Md5Utils.stringToMD5(DeviceUtils.getMacAddress().replace(":", "").uppercase(Locale.getDefault())))
        put("muid", uniqueDeviceId)
        val uid = AppPrefs.instance.appUid
        if (!uid.isNullOrEmpty()) put("uid", uid)
        val fp = AppPrefs.instance.fingerprint
        if (!fp.isNullOrEmpty()) put("fingerprint", fp) else YSky.getFingerprint(NoOpCallbackB())
    }

    /**
     * Settings.System.getString returns null when the key has no value, and each builder handles
     * that null in its own way.
     */
    val androidId: String? get() = Settings.System.getString(YBastApp.instance.contentResolver, Settings.System.ANDROID_ID)
    /**
     * Returns "" when WidgetHelper.hasPermission() is false, in which case getImei is never
     * called. It also returns "" when getImei() returns null or an empty string. Otherwise it
     * returns the MD5 of the IMEI.
     */
    val imeiMd5: String
        get() = if (WidgetHelper.hasPermission()) DeviceInfo.getImei()?.let { if (it.isEmpty()) "" else Md5Utils.stringToMD5(it) }
            ?: "" else ""
    /**
     * The id from DeviceUtils in lower case, not hashed.
     */
    val uniqueDeviceId: String
        get() = DeviceUtils.getUniqueDeviceId().lowercase(Locale.getDefault())

    /**
     * Example: "" gives "" and is never hashed; any other OAID gives its MD5 from Md5Utils.
     */
    fun md5OfOaid(oaid: String): String = if (oaid.isEmpty()) "" else Md5Utils.stringToMD5(oaid)


    // UA 取自 WebSettings.getDefaultUserAgent（任意线程可调用，不创建 WebView），写回参数表
    private class UserAgentTaskA(private val map: MutableMap<String, Any?>) : Runnable {
        override fun run() {
            map["uua"] = WebSettings.getDefaultUserAgent(YBastApp.instance)
        }
    }

    /**
     * Same body as UserAgentTaskA. Each builder creates its own task bound to its own map and
     * calls run directly, not through a thread or executor.
     */
    private class UserAgentTaskB(private val map: MutableMap<String, Any?>) : Runnable {
        override fun run() {
            map["uua"] = WebSettings.getDefaultUserAgent(YBastApp.instance)
        }
    }
    private class UserAgentTaskC(private val map: MutableMap<String, Any?>) : Runnable {
        override fun run() {
            map["uua"] = WebSettings.getDefaultUserAgent(YBastApp.instance)
        }
    }
    private class UserAgentTaskD(private val map: MutableMap<String, Any?>) : Runnable {
        override fun run() {
            map["uua"] = WebSettings.getDefaultUserAgent(YBastApp.instance)
        }
    }

    private class UserAgentTaskE(private val map: MutableMap<String, Any?>) : Runnable {
        override fun run() {
            map["uua"] = WebSettings.getDefaultUserAgent(YBastApp.instance)
        }
    }

    /**
     * Passed only by buildLegacyParams when no fingerprint is stored. Its empty finish means the
     * lookup result never reaches that call's map.
     */
    private class NoOpCallbackA : YOkCallBack() {
        override fun finish() {}
    }

    /**
     * Used the same way, by buildAltParams.
     */
    private class NoOpCallbackB : YOkCallBack() {
        override fun finish() {}
    }

    /**
     * Used the same way, by buildDeviceParams.
     */
    private class NoOpCallbackC : YOkCallBack() {
        override fun finish() {}
    }

}
