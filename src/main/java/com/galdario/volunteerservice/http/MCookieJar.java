/*
 * Keeps a static handle to the cookie cache of the most recently constructed jar, so that
 * syncCookie can copy OkHttp's cookies into the WebView's CookieManager. The constructor must run
 * before syncCookie, because until then mCache is null and cannot be iterated. Each sync first
 * removes every WebView cookie and then writes each cached name/value pair for the one URL it is
 * given.
 */
package com.galdario.volunteerservice.http;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.CookieCache;
import com.franmontiel.persistentcookiejar.persistence.CookiePersistor;

import okhttp3.Cookie;

public class MCookieJar extends PersistentCookieJar {

    private static CookieCache mCache = null;

    public MCookieJar(CookieCache cache, CookiePersistor persistor) {
        super(cache, persistor);
        mCache = cache;
    }

    /**
     * 同步Cookie到webView
     */
    public static void syncCookie(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookies(null);
        for (Cookie cookie:mCache){
            String cookieName = cookie.name();
            String cookieValue = cookie.value();
            Log.e("CookieSync","cookieName = "+ cookieName);
            StringBuilder sbCookie = new StringBuilder();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                // Each cookie is set on its own: name a with value 1 gives "a=1;". A pair with an
                // empty name or an empty value is skipped.
                sbCookie.append(cookieName + "=");
                sbCookie.append(cookieValue + ";");
                cookieManager.setCookie(url, sbCookie.toString());
            }
        }
    }
}
