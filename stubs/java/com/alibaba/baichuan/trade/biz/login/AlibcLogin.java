/* Stand-in for the Alibaba Baichuan (Alibc) trade SDK (not served by any registry): only the members this app calls; Taobao is not available, so every call reports failure. */
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    public static AlibcLogin getInstance() { return INSTANCE; }

    /** Taobao login is not available: reports failure (not logged in). */
    public void showLogin(AlibcLoginCallback callback) { callback.onFailure(-1, "Taobao login not available"); }

    /** Nobody is logged in, so logging out succeeds at once. */
    public void logout(AlibcLoginCallback callback) { callback.onSuccess(0, null, null); }
}
