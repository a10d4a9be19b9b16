/*
 * Holds one process-wide PersistentCookieJar, built on first use, that caches cookies in memory
 * through SetCookieCache and saves them to SharedPreferences using the application context.
 */
package app.ui.view

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.kc.clean.imobile.app.MyYHApplication

object CookieJarHolder {
    private val cookiePersistor = SharedPrefsCookiePersistor(MyYHApplication.CONTEXT)

    private val cookieJar = PersistentCookieJar(SetCookieCache(), cookiePersistor)

    fun getCookieJar(): PersistentCookieJar {
        return cookieJar
    }
}
