/*
 * Stand-in for PersistentCookieJar (com.franmontiel:PersistentCookieJar, served only by JitPack,
 * not by Maven Central): an OkHttp cookie jar that keeps cookies in memory and writes the
 * persistent ones (those with an expiry) to SharedPreferences, so they outlive the process.
 * Only the members the app calls are here; written from the app's use, not from the library.
 */
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> sessionOnly = new ArrayList<>();
        for (Cookie cookie : cookies) {
            (cookie.persistent() ? kept : sessionOnly).add(cookie);
        }
        // PersistentCookieJar itself only saves the persistent cookies here. Removing the matching
        // session cookies on the next line is done only in this stub.
        persistor.saveAll(kept);
        // A session cookie that replaces a stored one must not come back after a restart.
        persistor.removeAll(sessionOnly);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        Collection<Cookie> expired = cache.removeExpired(now);
        if (!expired.isEmpty()) {
            persistor.removeAll(expired);
        }
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : cache.snapshot()) {
            if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
