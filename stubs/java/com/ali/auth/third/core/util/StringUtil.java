/* Replacement for StringUtil of the Alibaba auth SDK (part of Alibc, not served by any registry): only the member this app calls. */
package com.ali.auth.third.core.util;

public class StringUtil {
    public static boolean isBlank(String s) { return s == null || s.trim().isEmpty(); }
}
