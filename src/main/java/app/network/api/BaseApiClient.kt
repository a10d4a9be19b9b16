/*
 * Builds Retrofit services on demand and caches one Retrofit per subclass and host type in a
 * process-wide map. A subclass's configureClient therefore runs once per host type, not once per
 * service. The base URL and version header are read through YBastApp.instance when a Retrofit is
 * first built.
 */
package app.network.api

import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.HttpYHCommonInterceptor
import com.talrevo.base.ybase.YBastApp
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The one client setup behind the app's API clients: OkHttp with the common-header interceptor,
 * whatever configureClient adds, Retrofit with Gson. One Retrofit is kept per client class and
 * host type, so repeated `Client(2).service` calls share connections.
 */
open class BaseApiClient {

    fun <T> createService(cls: Class<T>, hostType: Int): T {
        // The cache is keyed by the runtime class name, so two subclasses with different
        // configureClient settings never share a client.
        val retrofit = retrofits.getOrPut(javaClass.name + "#" + hostType) {
            val builder = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(HttpYHCommonInterceptor(commonHeaders()))
            // Runs after the common-header interceptor is added, so any interceptor a subclass
            // adds comes after it.
            configureClient(builder)
            Retrofit.Builder()
                .baseUrl(baseUrl(hostType))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }
        // create runs on every call, each time returning a fresh proxy over the shared Retrofit.
        return retrofit.create(cls)
    }

    /** Subclasses add their own settings (cookie jar, ...) to the client being built. */
    open fun configureClient(builder: OkHttpClient.Builder) {
    }

    private fun baseUrl(hostType: Int): String {
        // Any other host type throws IllegalArgumentException inside getOrPut, so nothing is
        // cached for it.
        require(hostType == HOST_API) { "unknown host type $hostType" }
        return YBastApp.instance.getString(R.string.api_base_url)
    }

    /** Which app and version is asking, on every request. */
    private fun commonHeaders(): Map<String, Any> {
        val app = YBastApp.instance
        // A package that cannot be looked up, or has no version name, sends an empty appVersion.
        val version = try {
            app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return mapOf("appPackage" to app.packageName, "appVersion" to version)
    }

    companion object {
        /** The app's API server (res string api_base_url). */
        const val HOST_API = 2

        private val retrofits = ConcurrentHashMap<String, Retrofit>()
    }
}
