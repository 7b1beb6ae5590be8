/*
 * Carries one ad's parsed fields plus a map of macro placeholders that turn tracking URLs into
 * concrete reports. Setters write click coordinates, sizes and timing values into eventMap and
 * return this for chaining. collectTrackUrls picks the trackEvents entries whose type matches an
 * event name and replaces every eventMap key found in their notify URLs. Device identifiers are
 * fixed when the map is built at construction, while the two timestamp macros are refreshed on
 * each collect. InterstitialDialogFragment receives instances as Serializable bundle arguments.
 */
package com.dormelor.sdk.library;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dormelor.sdk.DormeLorConf;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAdParam implements Serializable {

    public int videoDuration;
    public int closeStatus;

    public enum InteractionType {
        QUICK_APP,// 快应用
        WAKE_UP,// 唤醒
        H5,// h5落地页
        DOWN_LOAD,// 下载
        NONE,// 无目标
    }

    public enum ForceType {
        FORCE,// 强制展示
        UN_FORCE,// 非强制展示
    }

    public String requestId = "";
    public String videoUrl = "";
    public String landingPage = "";
    public String iconUrl = "";
    public String imageUrl = "";
    public String wakeUpUrl = "";
    public String thAppId = "";
    public String thAdsId = "";
    public String reportsJcUrl = "";// 上报地址
    public String jsSource = "";// js代码
    /**
     * Value 2 makes InterstitialDialogFragment run jsSource in a WebView; it takes no script step
     * for other values.
     */
    public int jsLoad = 0;// js加载方式
    public int hotArea = 0;
    public List<ItemEventType> trackEvents;// 埋点事件
    public InteractionType interactionType = InteractionType.NONE;
    public ForceType force = ForceType.UN_FORCE;
    public String orderId = "";
    /**
     * Built per instance by the field initializer, so DormeLorConf.deviceInfo is read when the
     * object is created. The map is raw, and collectTrackUrls casts its keys and values to String.
     */
    public Map eventMap = buildEventMap();

    /**
     * Keys are macro names. A placeholder mapped to its own name leaves that macro as is until a
     * setter supplies a value. Device values are read from DormeLorConf.deviceInfo at construction,
     * so it must be filled in before any instance is created.
     */
    public Map buildEventMap() {
        Map<String, Object> events = new HashMap<String, Object>();
        events.put("__REQ_WIDTH__", "__REQ_WIDTH__");
        events.put("__REQ_HEIGHT__", "__REQ_HEIGHT__");
        events.put("__WIDTH__", "__WIDTH__");
        events.put("__HEIGHT__", "__HEIGHT__");
        events.put("__DOWN_X__", "__DOWN_X__");
        events.put("__DOWN_Y__", "__DOWN_Y__");
        events.put("__UP_X__", "__UP_X__");
        events.put("__UP_Y__", "__UP_Y__");
        events.put("__TS_S__", (System.currentTimeMillis() / 1000) + "");// Unix 的时间戳
        events.put("__TS__", System.currentTimeMillis() + "");
        events.put("__CLICK_TIME_START__", "__CLICK_TIME_START__");
        events.put("__CLICK_TIME_END__", "__CLICK_TIME_END__");
        events.put("__DURATION__", "__DURATION__");
        // The play begin time starts as the literal "0" rather than as its own macro name.
        events.put("__PLAY_BEGIN_TIME__", "0");
        events.put("__PLAY_END_TIME__", "__PLAY_END_TIME__");
        events.put("__PROGRESS__", "__PROGRESS__");// 播放进度
        events.put("__PROGRESS_MS__", "__PROGRESS_MS__");// 播放毫秒
        events.put("__RESPONSE_TIME__", "__RESPONSE_TIME__");
        events.put("__READY_TIME__", "__READY_TIME__");
        events.put("__SHOW_TIME__", "__SHOW_TIME__");
        events.put("__CLICK_TIME__", "__CLICK_TIME__");
        events.put("__MAC__", DormeLorConf.deviceInfo.mac);// Mac
        events.put("__ADID__", DormeLorConf.deviceInfo.adid);
        // __IMEI__ carries the upper-cased HashUtil hash of the IMEI, while __IMEIIMEI__ carries
        // the raw value.
        events.put("__IMEI__", HashUtil.hash(
                DormeLorConf.deviceInfo.imei,
                "UTF-8"
        ).toUpperCase());
        events.put("__IMEIIMEI__", DormeLorConf.deviceInfo.imei);// IMEI原始数据
        events.put("__OAID__", DormeLorConf.deviceInfo.oaid);// 设备 oaid
        events.put("__IP__", "__IP__");
        events.put("__DP_REASON__", "__DP_REASON__");
        events.put("__DPLINK__", "2");
        return events;
    }

    /**
     * Returns an empty list when trackEvents is null or empty. Types match case-insensitively,
     * entries with an empty type or URL are skipped, and each matching entry adds one URL in list
     * order, duplicates included.
     */
    public List<String> collectTrackUrls(String eventName) {
        List<String> eventUrls = new ArrayList<>();
        if (trackEvents != null && trackEvents.size() > 0) {
            // Only the timestamp macros are refreshed here; the others keep the last value a
            // setter stored, or their own name.
            eventMap.put("__TS_S__", System.currentTimeMillis() / 1000 + "");
            eventMap.put("__TS__", System.currentTimeMillis() + "");
            // trackEvents is turned into its toString text and parsed back by fastjson into fresh
            // ItemEventType objects before any field is read.
            List<ItemEventType> tempList = JSON.parseArray(this.trackEvents.toString(), ItemEventType.class);
            for (int i = 0; i < tempList.size(); i++) {
                String event = tempList.get(i).getEvent_type();
                if (TextUtils.isEmpty(event)) continue;
                if (!event.equalsIgnoreCase(eventName)) continue;

                String url = tempList.get(i).getNotify_url();
                if (TextUtils.isEmpty(url)) continue;

                // 解析宏
                Set<Map.Entry> sets = eventMap.entrySet();
                for (Map.Entry set : sets) {
                    url = url.replace((String) set.getKey(), (String) set.getValue());
                }
                eventUrls.add(url);
            }
        }

        return eventUrls;
    }

    /**
     * Each setter overwrites one macro value with a string the caller has already formatted and
     * returns this, so calls chain as in InterstitialDialogFragment.onTouch.
     */
    public VideoAdParam setUpY(String maUpY) {
        eventMap.put("__UP_Y__", maUpY);
        return this;
    }

    public VideoAdParam setUpX(String maUpX) {
        eventMap.put("__UP_X__", maUpX);
        return this;
    }

    public VideoAdParam setDownY(String maDownY) {
        eventMap.put("__DOWN_Y__", maDownY);
        return this;
    }

    public VideoAdParam setDownX(String maDownX) {
        eventMap.put("__DOWN_X__", maDownX);
        return this;
    }

    public VideoAdParam setHeight(String Height) {
        eventMap.put("__HEIGHT__", Height);
        return this;
    }

    public VideoAdParam setWidth(String Width) {
        eventMap.put("__WIDTH__", Width);
        return this;
    }

    public VideoAdParam setIp(String ip) {
        eventMap.put("__IP__", ip);
        return this;
    }

    public VideoAdParam setResponseTime(String time) {
        eventMap.put("__RESPONSE_TIME__", time);
        return this;
    }

    public VideoAdParam setReadyTime(String time) {
        eventMap.put("__READY_TIME__", time);
        return this;
    }

    public VideoAdParam setShowTime(String time) {
        eventMap.put("__SHOW_TIME__", time);
        return this;
    }

    public VideoAdParam setClickTime(String time) {
        eventMap.put("__CLICK_TIME__", time);
        return this;
    }

    public VideoAdParam setClickTimeStart(String time) {
        eventMap.put("__CLICK_TIME_START__", time);
        return this;
    }

    public VideoAdParam setClickTimeEnd(String time) {
        eventMap.put("__CLICK_TIME_END__", time);
        return this;
    }

    /**
     * The text includes eventMap and so contains the device identifiers stored there; expireType
     * is printed as a constant 0.
     */
    @Override
    public String toString() {
        return "VideoParam{" +
                "requestId='" + requestId + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                ", LandingPage='" + landingPage + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", wakeUpUrl='" + wakeUpUrl + '\'' +
                ", thAppId='" + thAppId + '\'' +
                ", thAdsId='" + thAdsId + '\'' +
                ", reportsJcUrl='" + reportsJcUrl + '\'' +
                ", jsSource='" + jsSource + '\'' +
                ", jsLoad=" + jsLoad +
                ", hotArea=" + hotArea +
                ", video_duration=" + videoDuration +
                ", close_status=" + closeStatus +
                ", interactionType=" + interactionType +
                ", force=" + force +
                ", orderId='" + orderId + '\'' +
                ", expireType=" + 0 +
                ", track_event=" + trackEvents +
                ", eventMap=" + eventMap +
                '}';
    }
}
