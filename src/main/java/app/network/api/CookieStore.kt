/*
 * Single access point to the shared cookie jar for Kotlin and Java callers.
 */
package app.network.api

import app.ui.view.CookieJarHolder
import okhttp3.CookieJar

/**
 * The cookie jar the API clients share: the process-wide persistent jar.
 */
object CookieStore {
    /**
     * Recomputed on each read.
     */
    @JvmStatic
    val cookieJar: CookieJar
        get() = CookieJarHolder.getCookieJar()
}
