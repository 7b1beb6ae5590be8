/* Stand-in for the QQ open SDK's entry class (com.tencent.tauth, not served by any registry): only the members this
 * app calls. Its shares go through the QQ app: without it the listener gets onError, as from the SDK; with it the
 * share is handed to QQ, whose answer comes back later (not through this stand-in). */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** This stand-in's error code for "QQ is not installed". */
    private static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private boolean isQQInstalled(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** To a QQ friend, or with the auto-open flag to QZone. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        handToQQ(activity, "shareToQQ", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        handToQQ(activity, "publishToQzone", params, listener);
    }

    private void handToQQ(Activity activity, String action, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装手机QQ", action));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("appId", appId).putExtra("action", action).putExtras(params));
    }
}
