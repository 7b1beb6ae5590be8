package com.alibaba.security.biometrics.face.auth.util;

import java.io.File;
import java.io.FileOutputStream;

public final class FileUtil {
    /** Writes data to file (creating its folder); false on failure or no data. */
    public static boolean save(File file, byte[] data) {
        if (file == null || data == null) return false;
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
