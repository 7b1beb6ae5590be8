/* Stand-in for the Alibaba real-person verification SDK (vendor AAR, not served by any registry): only the members this app calls; verification is not available, so the result is always "not verified". */
package com.alibaba.security.realidentity;

import android.content.Context;

public class RPVerify {
    public static void startByNative(Context context, String token, RPEventListener listener) {
        listener.onFinish(RPResult.AUDIT_NOT, "-1", "real-person verification not available");
    }
}
