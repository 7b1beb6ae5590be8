/*
 * Builds a Uri for a file: a content Uri through FileProvider on Android 7.0 and later, a plain
 * file Uri before that, and null for a null file.
 */
package com.renlelia.liantao.business.util;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public final class UriUtils {

    private UriUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 获取到uri对像
     * @param file 文件
     */
    public static Uri getUriForFile(File file) {
        if (file == null) return null;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String packageName = Utils.getApp().getPackageName();
            // The authority must match a FileProvider declared in the manifest for getUriForFile
            // to succeed.
            String authority = packageName + ".fileProvider";
            uri = FileProvider.getUriForFile(Utils.getApp(), authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
