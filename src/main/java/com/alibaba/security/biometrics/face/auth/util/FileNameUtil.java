package com.alibaba.security.biometrics.face.auth.util;

public final class FileNameUtil {
    /** Unique file name (without suffix) for an image of the given kind. */
    public static String getFileName(String name) {
        return name + "_" + System.currentTimeMillis();
    }
}
