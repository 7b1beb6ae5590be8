package com.renlelia.liantao.gaodeng.common;

import android.Manifest;

/**
 * 高灯 H5 拍照/录像的配置
 */
public class Camera2Config {
    /** 拍照模式 */
    public static boolean ENABLE_CAPTURE = true;
    /** 录像模式 */
    public static boolean ENABLE_RECORD = false;
    public static String[] PERMISSIONS_PIC = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] PERMISSIONS_VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String PATH_SAVE_VIDEO;
    public static String PATH_SAVE_PIC;
}
