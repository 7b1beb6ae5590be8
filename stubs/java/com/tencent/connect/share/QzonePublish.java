/* Stand-in for the QQ open SDK's QZone publish keys (com.tencent.connect.share, not served by any registry): only the
 * members this app calls, with this stand-in's own values. */
package com.tencent.connect.share;

public class QzonePublish {
    public static final String PUBLISH_TO_QZONE_KEY_TYPE = "publishType";
    public static final int PUBLISH_TO_QZONE_TYPE_PUBLISHMOOD = 0;
    public static final String PUBLISH_TO_QZONE_SUMMARY = "publishSummary";
    public static final String PUBLISH_TO_QZONE_IMAGE_URL = "publishImages";
}
