/* Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served by any registry): only the members this app calls; push is not available. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Push is not available: nothing to start. */
    public static void init(Context context) {}

    /** Not registered: empty. */
    public static String getRegistrationID(Context context) { return ""; }
}
