/* Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): only the members this app calls; Taobao is not available, so every call reports failure. */
package com.alibaba.baichuan.android.trade;

import android.content.Context;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public static void asyncInit(Context context, AlibcTradeInitCallback callback) {
        callback.onFailure(-1, "Alibc trade SDK not available");
    }

    public static void destory() {}
}
