/* Stand-in for JAnalytics (cn.jiguang.sdk:janalytics, not served by any registry): only the members this app calls; analytics is not available, events go nowhere. */
package cn.jiguang.analytics.android.api;

import android.content.Context;

public class JAnalyticsInterface {
    public static void onEvent(Context context, Object event) {}
}
