/* Replacement for AllenVersionChecker (com.allenliu.versionchecklib, not served by any registry): only the members this app calls; requests the version URL, shows the custom dialog; APK download is not available. */
package com.allenliu.versionchecklib.callback;

public interface OnCancelListener {
    void onCancel();
}
