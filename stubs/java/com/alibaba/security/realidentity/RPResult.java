/* Stand-in for the Alibaba real-person verification SDK (vendor AAR, not served by any registry): only the members this app calls; verification is not available, so the result is always "not verified". */
package com.alibaba.security.realidentity;

public final class RPResult {
    public static final RPResult AUDIT_PASS = new RPResult(1, "AUDIT_PASS");
    public static final RPResult AUDIT_FAIL = new RPResult(2, "AUDIT_FAIL");
    public static final RPResult AUDIT_NOT = new RPResult(-1, "AUDIT_NOT");

    public final int code;
    public final String name;

    private RPResult(int code, String name) {
        this.code = code;
        this.name = name;
    }

    public String tojsonString() { return "{\"code\":" + code + ",\"message\":\"" + name + "\"}"; }
}
