package com.alibaba.security.biometrics.face.auth.util;

import java.security.MessageDigest;

public final class DigestUtil {
    /** MD5 of the data as hex; null on error. */
    public static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
