/* Stand-in for JAnalytics (cn.jiguang.sdk:janalytics, not served by any registry): only the members this app calls; analytics is not available, events go nowhere. */
package cn.jiguang.analytics.android.api;

import java.util.Map;

public class CountEvent {
    public CountEvent setEventId(String eventId) { return this; }

    public CountEvent addExtMap(Map<String, String> map) { return this; }
}
