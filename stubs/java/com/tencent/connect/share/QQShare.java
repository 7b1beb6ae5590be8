/* Stand-in for the QQ open SDK's share keys (com.tencent.connect.share, not served by any registry): only the members
 * this app calls, with this stand-in's own values (the bundle only travels to Tencent.shareToQQ here). */
package com.tencent.connect.share;

public class QQShare {
    public static final String SHARE_TO_QQ_KEY_TYPE = "shareType";
    public static final int SHARE_TO_QQ_TYPE_DEFAULT = 0;
    public static final int SHARE_TO_QQ_TYPE_IMAGE = 1;
    public static final String SHARE_TO_QQ_TITLE = "shareTitle";
    public static final String SHARE_TO_QQ_SUMMARY = "shareSummary";
    public static final String SHARE_TO_QQ_TARGET_URL = "shareTargetUrl";
    public static final String SHARE_TO_QQ_IMAGE_URL = "shareImageUrl";
    public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "shareImageLocalUrl";
    public static final String SHARE_TO_QQ_EXT_INT = "shareFlags";
    public static final int SHARE_TO_QQ_FLAG_QZONE_AUTO_OPEN = 1;
}
