// Stand-in for PersistentCookieJar's CookieCache: the in-memory cookies, iterable.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

public interface CookieCache extends Iterable<Cookie> {
    /** Adds the cookies, each replacing a cached one with the same name, domain and path. */
    void addAll(Collection<Cookie> cookies);
}
