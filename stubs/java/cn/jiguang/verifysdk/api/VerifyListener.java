/* Stand-in for JVerification one-key login (cn.jiguang.sdk:jverification, not served by any registry): only the members this app calls; one-key login is not available. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {
    void onResult(int code, String content, String operator);
}
