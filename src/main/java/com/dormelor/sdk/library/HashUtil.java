package com.dormelor.sdk.library;

import java.security.MessageDigest;

/** MD5 of a text as lower-case hex; empty for null or on error. */
public final class HashUtil {
    public static String hash(String text, String charset) {
        if (text == null) return "";
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(charset))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
