/*
 * Keeps a host type and creates the ApiService for it on the first getService call, then returns
 * that same service afterwards. configureClient gives each OkHttp client the base class builds the
 * shared cookie jar, so cookies persist across requests.
 */
package com.kc.clean.imobile.api;

import app.network.api.ApiService;
import app.network.api.BaseApiClient;
import app.network.api.CookieStore;
import okhttp3.OkHttpClient;

/**
 * The app's API client for one host type (2 = the app's server): Retrofit over the shared client
 * setup, with the persistent cookie jar. Java, so that Kotlin callers can write both
 * {@code .service} and {@code .getService()}.
 */
public class YHRetrofitClient extends BaseApiClient {
    private final int hostType;
    private ApiService service;

    public YHRetrofitClient(int hostType) {
        this.hostType = hostType;
    }

    public ApiService getService() {
        if (service == null) {
            service = createService(ApiService.class, hostType);
        }
        return service;
    }

    @Override
    public void configureClient(OkHttpClient.Builder builder) {
        builder.cookieJar(CookieStore.getCookieJar());
    }
}
