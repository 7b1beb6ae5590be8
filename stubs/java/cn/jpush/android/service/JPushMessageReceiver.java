/* Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not served by any registry): only the members this app calls; push is not available. */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {}
}
