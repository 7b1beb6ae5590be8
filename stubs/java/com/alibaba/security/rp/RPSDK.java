/* Stand-in for the Alibaba real-person verification SDK (vendor AAR, not served by any registry): only the members this app calls; verification is not available, so the result is always "not verified". */
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {
    public enum AUDIT { AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String nativeCode);
    }

    public static void start(String token, Context context, RPCompletedListener listener) {
        listener.onAuditResult(AUDIT.AUDIT_NOT, "-1");
    }
}
