package com.alibaba.security.biometrics.face.auth.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class TokenUtil {
    /** Base64 of the key token; null when there is none. */
    public static String encode(String token) {
        return token == null ? null : Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
