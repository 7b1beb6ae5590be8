/*
 * Opens the ad's wake-up deep link through the shared WakeUpManager, creating it on first use and
 * replacing its target and callback on every call. Both methods require a non-blank
 * adParam.wakeUpUrl; launchWakeUpWithUrl then opens betterUrl instead.
 */
package com.dormelor.sdk.library;

import android.content.Context;

public class WakeUpLauncher {

    public VideoAdParam adParam;

    public void launchWakeUp(Context context, DownloadCallback callback) {
        if (adParam == null || adParam.wakeUpUrl.trim().isEmpty())
            return;

        WakeUpInfo wakeUpInfo = new WakeUpInfo();
        wakeUpInfo.url = adParam.wakeUpUrl;

        if (WakeUpManager.instance == null)
            WakeUpManager.instance = new WakeUpManager();
        WakeUpManager.instance.wakeUpInfo = wakeUpInfo;
        WakeUpManager.instance.wakeUpCallback = callback;

        WakeUpManager.instance.openWakeUp(context);
    }

    public void launchWakeUpWithUrl(Context context, DownloadCallback callback, String betterUrl) {
        if (adParam == null || adParam.wakeUpUrl.trim().isEmpty())
            return;

        WakeUpInfo wakeUpInfo = new WakeUpInfo();
        // betterUrl itself is not checked here: openWakeUp reports an empty one as a failure, and
        // a null one throws there.
        wakeUpInfo.url = betterUrl;

        if (WakeUpManager.instance == null)
            WakeUpManager.instance = new WakeUpManager();
        WakeUpManager.instance.wakeUpInfo = wakeUpInfo;
        WakeUpManager.instance.wakeUpCallback = callback;

        WakeUpManager.instance.openWakeUp(context);
    }
}
