/* Stand-in for the JD Kepler SDK (vendor jar, not served by any registry): only the members this app calls; the JD app is not available. */
package com.kepler.jd;

public interface Listener {
    interface OpenAppAction {
        void onStatus(int status, String url);
    }
}
