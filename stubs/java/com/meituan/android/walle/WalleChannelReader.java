/* Stand-in for Walle's channel reader (com.meituan.android.walle:library, not served by any registry): only the member this app calls; the APK carries no channel. */
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {
    public static String getChannel(Context context) { return null; }
}
