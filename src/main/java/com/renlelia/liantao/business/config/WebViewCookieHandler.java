/*
 * Bridges OkHttp's cookie handling to the WebView CookieManager, so HTTP calls and web pages share
 * one cookie store. Responses write each cookie under the full request URL, and requests read that
 * URL's cookie string back and parse it into cookies.
 */
package com.renlelia.liantao.business.config;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebViewCookieHandler implements CookieJar {

    private final CookieManager mCookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String urlString = url.toString();
        for (Cookie cookie : cookies) {
            mCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookie = mCookieManager.getCookie(urlString);

        if (cookie != null && !cookie.isEmpty()) {
            // getCookie joins name=value pairs with semicolons, so the split yields one pair per
            // element. Parts that Cookie.parse rejects come back null and are skipped.
            String[] cookieHeaders = cookie.split(";");
            List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);

            for (String header : cookieHeaders) {
                Cookie parsed = Cookie.parse(url, header);
                if (parsed != null) {
                    cookies.add(parsed);
                }
            }

            return cookies;
        }

        // When the store holds nothing for this URL, whether null or an empty string, the request
        // goes out with no cookies.
        return Collections.emptyList();
    }
}
