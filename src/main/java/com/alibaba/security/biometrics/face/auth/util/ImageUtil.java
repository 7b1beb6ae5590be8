package com.alibaba.security.biometrics.face.auth.util;

import android.util.Base64;

public final class ImageUtil {
    /** Base64 of the image bytes; null for null. */
    public static String encode(byte[] image) {
        return image == null ? null : Base64.encodeToString(image, Base64.NO_WRAP);
    }
}
