/*
 * Wraps the JAnalytics SDK. The event id constants name the events, onCountEvent sends a counted
 * event with a map of extra string attributes, and onRegisterEvent reports a registration.
 */
package com.renlelia.liantao.business.config;

import android.content.Context;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.analytics.android.api.RegisterEvent;

import java.util.Map;

public class ProjectEventPostUtils {

    public static String EVENT_ID_TOKEN_FEILD = "event_id_token_feild";

    public static String EVENT_ID_AUTH_FAILED = "event_id_auth_failed";

    public static String EVENT_SERVICE_FAILED = "event_servicer_failed";

    public static String EVENT_ID_TAOBAOINFO_EMPTY = "event_id_taobaoinfo_empty";

    public static String EVENT_API_COUNT_CCQ_INFO = "event_api_count_ccq_info";

    public static String EVENT_REGISTER_WECHAT = "event_register_wechat";

    public static String EVENT_REGISTER_MOBILE = "event_register_mobile";

    /**
     * Callers pass one of the ids above as eventId, and addExtMap attaches the key-value pairs in
     * map to the counted event.
     */
    public static void onCountEvent(Context context, String eventId, Map<String, String> map) {
        JAnalyticsInterface.onEvent(context, new CountEvent().setEventId(eventId).addExtMap(map));
    }

    public static void onRegisterEvent(Context context, String eventId) {
        // The true argument marks the registration as succeeded, so this method never reports a
        // failed one.
        JAnalyticsInterface.onEvent(context, new RegisterEvent(eventId, true));
    }
}
