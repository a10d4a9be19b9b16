/*
 * Builds an ApiService for the given host type, with the HTTP client set to use CookieStore's
 * shared cookie jar.
 */
package app.di.module

import app.network.api.ApiService
import app.network.api.BaseApiClient
import app.network.api.CookieStore
import okhttp3.OkHttpClient

class HostModule(hostType: Int) : BaseApiClient() {
    /**
     * Created only on first access, so constructing the module builds no service.
     */
    val scope by lazy { createService(ApiService::class.java,hostType) }

    override fun configureClient(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieStore.cookieJar)
    }
}
