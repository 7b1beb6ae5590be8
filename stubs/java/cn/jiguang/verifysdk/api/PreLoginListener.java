/* Stand-in for JVerification one-key login (cn.jiguang.sdk:jverification, not served by any registry): only the members this app calls; one-key login is not available. */
package cn.jiguang.verifysdk.api;

public interface PreLoginListener {
    void onResult(int code, String message);
}
