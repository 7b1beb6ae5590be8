package com.dormelor.sdk.library;

import android.util.Log;

/**
 * Provide a easy to use global log util.
 */
public final class LogUtil {

    /**
     * @param tag the tag to identifying the log info.
     * @param msg the msg want to log.
     */
    public static void logDebug(String tag, String msg) {
        // Gives "com.dormelor.sdk-5.4.0-" plus the tag, with no dash when the tag is blank. A null
        // tag throws.
        String versionTag = "com.dormelor.sdk-" + "5.4.0" + (tag.trim().length() == 0 ? "" : "-") + tag;
        Log.d(versionTag, msg);
    }
}
