// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor: cookies kept as Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class SharedPrefsCookiePersistor implements CookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    private static String key(Cookie c) { return c.domain() + c.path() + "|" + c.name(); }

    /** Each value is parsed back against a URL on its cookie's domain and path (the key). */
    @Override
    public List<Cookie> loadAll() {
        List<Cookie> out = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String k = e.getKey();
            HttpUrl url = HttpUrl.parse("http://" + k.substring(0, k.lastIndexOf('|')));
            Cookie c = url == null ? null : Cookie.parse(url, (String) e.getValue());
            if (c != null) out.add(c);
        }
        return out;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor ed = prefs.edit();
        // Stored as Set-Cookie text, where the library stores a serialized cookie.
        for (Cookie c : cookies) ed.putString(key(c), c.toString());
        ed.apply();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor ed = prefs.edit();
        for (Cookie c : cookies) ed.remove(key(c));
        ed.apply();
    }
}
