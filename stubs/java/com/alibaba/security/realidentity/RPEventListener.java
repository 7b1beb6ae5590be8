/* Stand-in for the Alibaba real-person verification SDK (vendor AAR, not served by any registry): only the members this app calls; verification is not available, so the result is always "not verified". */
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public abstract void onFinish(RPResult result, String code, String msg);
}
