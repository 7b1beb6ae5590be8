/*
 * Fires an ACTION_VIEW intent for wakeUpInfo.url and reports the result through wakeUpCallback:
 * onSuccess after startActivity returns, onAppNotFound when no app handles the URI, and onFailure
 * for an empty URL or any other exception. instance is a process-wide slot that WakeUpLauncher
 * creates and fills before each call.
 */
package com.dormelor.sdk.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class WakeUpManager {

    public static WakeUpManager instance;

    public WakeUpInfo wakeUpInfo;
    public DownloadCallback wakeUpCallback;

    public void openWakeUp(Context activity) {
        // An empty URL reports failure with "" as the URL argument; a null url throws here,
        // outside the try.
        if (wakeUpInfo == null || wakeUpInfo.url.isEmpty()) {
            if (this.wakeUpCallback != null) {
                wakeUpCallback.onFailure("Wake up address error", "");
            }
            return;
        }

        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(wakeUpInfo.url);
            intent.setData(content_url);
            activity.startActivity(intent);
            // Success means only that the intent was dispatched, not what the target app did with
            // it.
            if (wakeUpCallback != null) {
                wakeUpCallback.onSuccess(wakeUpInfo.url);
            }
        } catch (ActivityNotFoundException activityNotFoundException) {
            if (wakeUpCallback != null) {
                wakeUpCallback.onAppNotFound(wakeUpInfo.url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (wakeUpCallback != null) {
                wakeUpCallback.onFailure(e.getMessage(), wakeUpInfo.url);
            }
        }
    }
}
