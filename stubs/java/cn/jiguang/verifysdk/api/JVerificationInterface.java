/* Stand-in for JVerification one-key login (cn.jiguang.sdk:jverification, not served by any registry): only the members this app calls; one-key login is not available. */
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    private static final String NOT_AVAILABLE = "one-key login not available";

    /** Nothing to start: isInitSuccess stays false. */
    public static void init(Context context) {}

    public static boolean isInitSuccess() { return false; }

    public static boolean checkVerifyEnable(Context context) { return false; }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) { listener.onResult(7001, NOT_AVAILABLE); }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {}

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener) {
        listener.onResult(6001, NOT_AVAILABLE, null);
    }

    public static void dismissLoginAuthActivity() {}
}
