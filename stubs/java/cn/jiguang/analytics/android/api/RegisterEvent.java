/* Stand-in for JAnalytics (cn.jiguang.sdk:janalytics, not served by any registry): only the members this app calls; analytics is not available, events go nowhere. */
package cn.jiguang.analytics.android.api;

public class RegisterEvent {
    public RegisterEvent(String method, boolean success) {}
}
