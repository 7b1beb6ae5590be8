/* Stand-in for JVerification one-key login (cn.jiguang.sdk:jverification, not served by any registry): only the members this app calls; one-key login is not available. */
package cn.jiguang.verifysdk.api;

import android.view.View;

/** The login page is never shown, so the settings are not kept. */
public class JVerifyUIConfig {
    private JVerifyUIConfig() {}

    public static class Builder {
        public Builder setNavText(String s) { return this; }
        public Builder setNavColor(int c) { return this; }
        public Builder setNavTextColor(int c) { return this; }
        public Builder setNavTransparent(boolean b) { return this; }
        public Builder setStatusBarColorWithNav(boolean b) { return this; }
        public Builder setLogoWidth(int w) { return this; }
        public Builder setLogoHeight(int h) { return this; }
        public Builder setLogoHidden(boolean b) { return this; }
        public Builder setLogoImgPath(String s) { return this; }
        public Builder setLogoOffsetY(int y) { return this; }
        public Builder setAuthBGImgPath(String s) { return this; }
        public Builder setNumberColor(int c) { return this; }
        public Builder setNumberSize(Number n) { return this; }
        public Builder setNumFieldOffsetY(int y) { return this; }
        public Builder setLogBtnImgPath(String s) { return this; }
        public Builder setLogBtnText(String s) { return this; }
        public Builder setLogBtnTextColor(int c) { return this; }
        public Builder setLogBtnOffsetY(int y) { return this; }
        public Builder setSloganTextColor(int c) { return this; }
        public Builder setSloganOffsetY(int y) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }
        public Builder setAppPrivacyOne(String name, String url) { return this; }
        public Builder setAppPrivacyTwo(String name, String url) { return this; }
        public Builder setPrivacyText(String a, String b, String c, String d) { return this; }
        public Builder setPrivacyTextSize(int s) { return this; }
        public Builder setPrivacyOffsetY(int y) { return this; }
        public Builder setPrivacyState(boolean b) { return this; }
        public Builder setPrivacyCheckboxSize(int s) { return this; }
        public Builder setPrivacyCheckboxHidden(boolean b) { return this; }
        public Builder setPrivacyWithBookTitleMark(boolean b) { return this; }
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) { return this; }
        public JVerifyUIConfig build() { return new JVerifyUIConfig(); }
    }
}
