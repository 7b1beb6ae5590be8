/*
 * One tracking entry, holding the event type it answers to and the notify URL to call;
 * VideoAdParam.collectTrackUrls reads both to pick and build report URLs.
 */
package com.dormelor.sdk.library;

/*
 * 上报事件
 */
public class ItemEventType {

    private String event_type;
    private String notify_url;

    public String getEvent_type() {
        return event_type;
    }

    public String getNotify_url() {
        return notify_url;
    }

    @Override
    public String toString() {
        return "ItemEventType{" +
                "event_type='" + event_type + '\'' +
                ", notify_url='" + notify_url + '\'' +
                '}';
    }
}
