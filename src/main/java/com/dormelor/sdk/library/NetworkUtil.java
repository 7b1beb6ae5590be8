package com.dormelor.sdk.library;

import android.content.Context;
import android.text.TextUtils;

import com.dormelor.sdk.DormeLorConf;
import com.dormelor.sdk.event.http.databean.AdBean;
import com.dormelor.sdk.event.http.databean.ReportData;
import com.quanetra.common.HostContext;

import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Requests of the SDK, each on its own thread. The SDK's server is the app's own host
 * (HostContext.HTTP_HOST); report and tracking addresses only come with an ad.
 */
public final class NetworkUtil {
    public static String buildUrl(String path) {
        return HostContext.HTTP_HOST + path;
    }

    /** Adds app id and timestamp, then the MD5 sign of all pairs in key order. */
    public static Map<String, String> signParams(Map<String, String> params) {
        TreeMap<String, String> map = new TreeMap<>(params);
        DormeLorConf conf = DormeLorConf.config();
        map.put("app_id", conf == null ? "" : conf.getAppId());
        map.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        map.put("sign", HashUtil.hash(sb.toString(), "UTF-8"));
        return map;
    }

    public static void post(final String url, final Map<String, String> params, final RequestManager.ResponseCallback callback) {
        new Thread(() -> new HttpPoster(url, params, callback).postWithRetry(url, params, null, 0)).start();
    }

    /** Posts the event with the ad's ids and view size to the ad's report address; nothing without one. */
    public static void reportEvent(int type, ReportData data) {
        AdBean b = data.bean;
        if (TextUtils.isEmpty(b.reportsUrl)) return;
        Map<String, String> map = new HashMap<>();
        map.put("event", String.valueOf(type));
        map.put("ad_id", String.valueOf(b.adId));
        map.put("th_app_id", String.valueOf(b.thAppId));
        map.put("th_ads_id", String.valueOf(b.thAdsId));
        map.put("request_id", String.valueOf(b.requestId));
        map.put("order_id", String.valueOf(b.orderId));
        map.put("ext", b.ext == null ? "" : b.ext);
        map.put("ad_w", data.getAdW());
        map.put("ad_h", data.getAdH());
        post(b.reportsUrl, signParams(map), null);
    }

    public static void reportEventWithSize(int type, String width, String height, ReportData data) {
        data.setAdW(width);
        data.setAdH(height);
        reportEvent(type, data);
    }

    public static void loadImage(URL url, int width, int height, ImageCallback callback) {
        new Thread(new ImageFetcher(url, width, height, callback)).start();
    }

    public static void fetchImage(URL url, int width, int height, ImageCallback callback) {
        loadImage(url, width, height, callback);
    }

    public static void reportShow(VideoAdParam param) {
        track(param.collectTrackUrls("show"));
    }

    public static void reportExposure(VideoAdParam param) {
        reportShow(param);
    }

    public static void reportClick(VideoAdParam param) {
        track(param.collectTrackUrls("click"));
    }

    /** Calls each tracking url once (GET), ignoring the answer. */
    private static void track(final List<String> urls) {
        if (urls.isEmpty()) return;
        new Thread(() -> {
            for (String u : urls) {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(u).openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.getResponseCode();
                } catch (Exception e) {
                    LogUtil.logDebug("track", e.getMessage());
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }

    /** A url with a scheme other than http(s), which opens an app. */
    public static boolean isDeepLink(String url) {
        return url != null && url.contains("://") && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /** First IPv4 address of the device that is not loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && a instanceof Inet4Address) return a.getHostAddress();
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
