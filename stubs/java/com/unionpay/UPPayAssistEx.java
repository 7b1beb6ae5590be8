/* Stand-in for the UnionPay payment plugin (vendor jar, not served by any registry): only the member this app calls; the plugin is not installed, nothing is paid. */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
