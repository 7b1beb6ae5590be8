package com.jd.ad.sdk.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Logs connectivity changes. */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("[net] changed");
    }
}
