// Stand-in for PersistentCookieJar's SetCookieCache: one cookie per name, domain and path.
package com.franmontiel.persistentcookiejar.cache;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache implements CookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    @Override
    public synchronized void addAll(Collection<Cookie> added) {
        // The library also keys on secure and host-only flags.
        for (Cookie c : added) cookies.put(c.name() + "|" + c.domain() + "|" + c.path(), c);
    }

    @Override
    public Iterator<Cookie> iterator() { return cookies.values().iterator(); }
}
