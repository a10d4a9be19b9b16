/*
 * Stand-in for PersistentCookieJar's SetCookieCache (JitPack only): the in-memory set of cookies,
 * where a cookie replaces an earlier one with the same name, domain, path and scope.
 */
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    /** The identity of a cookie: a newer cookie with the same key replaces the older one. */
    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path()
                + (cookie.hostOnly() ? "|host|" : "|domain|") + cookie.name();
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie cookie : newCookies) {
            cookies.remove(keyOf(cookie));
            cookies.put(keyOf(cookie), cookie);
        }
    }

    /** Drops the cookies that have expired at {@code now} and returns them. */
    public synchronized Collection<Cookie> removeExpired(long now) {
        List<Cookie> expired = new ArrayList<>();
        Iterator<Cookie> it = cookies.values().iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            if (cookie.expiresAt() < now) {
                expired.add(cookie);
                it.remove();
            }
        }
        return expired;
    }

    /**
     * snapshot and removeExpired exist only in this stub. The library's SetCookieCache is iterated
     * instead, and the jar drops expired cookies through that iterator.
     */
    public synchronized List<Cookie> snapshot() {
        return new ArrayList<>(cookies.values());
    }
}
