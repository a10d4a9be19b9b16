/*
 * Singleton holding request identity. The four app fields live in memory only and start empty in
 * every process, while fingerprint is read from and written to shared preferences on each access.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.config.YConfigStore
import com.talrevo.base.ybase.YBastApp

/**
 * The app's identity for request parameters (filled by YSky.init from YConfigs), the user id the
 * config store holds, and the device fingerprint, which is kept across starts.
 */
class AppPrefs private constructor() {
    var appSource: String = ""
    var appChannel: String = ""
    var appPackage: String = ""
    var appVersion: String = ""

    /** The user id given to RemoteConfig.setUserId, or null before sign-in. */
    val appUid: String?
        get() = YConfigStore.getValue(4) as? String

    /** The fingerprint YSky.getFingerprint made, or null before it did. */
    var fingerprint: String?
        get() = prefs.getString(KEY_FINGERPRINT, null)
        set(value) {
            // apply writes to disk asynchronously, but the next getter call already sees the new
            // value.
            prefs.edit().putString(KEY_FINGERPRINT, value).apply()
        }

    /**
     * Looked up on each use, so YBastApp.instance must exist before fingerprint is touched.
     */
    private val prefs: SharedPreferences
        get() = YBastApp.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS = "app_prefs"
        private const val KEY_FINGERPRINT = "fingerprint"

        // Lazily created on first access; the lazy initialiser is synchronised, so all threads get
        // one instance.
        @JvmStatic
        val instance: AppPrefs by lazy { AppPrefs() }
    }
}
