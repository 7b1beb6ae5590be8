package com.renlelia.liantao.gaodeng.utils;

import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {
    /** 按地址的扩展名取 mime 类型，未知时为 null */
    public static String getMimeTypeFromUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
