/* Stand-in for the JD Kepler SDK (vendor jar, not served by any registry): only the members this app calls; the JD app is not available. */
package com.kepler.jd.login;

import android.content.Context;

import com.kepler.jd.Listener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;

public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    public static KeplerApiManager getWebViewService() { return INSTANCE; }

    /** Reports that the JD app could not be opened. */
    public void openAppWebViewPage(Context context, String url, KeplerAttachParameter parameter, Listener.OpenAppAction action) {
        if (action != null) action.onStatus(-1, url);
    }
}
