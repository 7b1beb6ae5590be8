/* Replacement for AllenVersionChecker (com.allenliu.versionchecklib, not served by any registry): only the members this app calls; requests the version URL, shows the custom dialog; APK download is not available. */
package com.allenliu.versionchecklib.v2.builder;

/** Download notifications are not shown (no download). */
public class NotificationBuilder {
    public static NotificationBuilder create() { return new NotificationBuilder(); }

    public NotificationBuilder setRingtone(boolean ringtone) { return this; }

    public NotificationBuilder setIcon(int icon) { return this; }

    public NotificationBuilder setTicker(String ticker) { return this; }

    public NotificationBuilder setContentTitle(String title) { return this; }

    public NotificationBuilder setContentText(String text) { return this; }
}
