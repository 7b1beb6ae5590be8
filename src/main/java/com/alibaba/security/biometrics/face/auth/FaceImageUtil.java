package com.alibaba.security.biometrics.face.auth;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.alibaba.security.biometrics.liveness.face.FaceFrame;

import java.io.ByteArrayOutputStream;

/** JPEG images of a camera frame (NV21): the whole frame or the face part. */
public final class FaceImageUtil {
    public static byte[] jpeg(FaceFrame frame, Rect rect, int quality) {
        YuvImage yuv = new YuvImage(frame.getImageData(), ImageFormat.NV21, frame.getImageWidth(), frame.getImageHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuv.compressToJpeg(rect != null ? rect : new Rect(0, 0, frame.getImageWidth(), frame.getImageHeight()), quality, out);
        return out.toByteArray();
    }

    public static byte[] getImageFromFaceFrame(FaceFrame frame) {
        return jpeg(frame, null, 90);
    }

    public static byte[] getGlobalImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        return jpeg(frame, null, quality);
    }

    public static byte[] getUploadImage(FaceFrame frame, Bitmap.CompressFormat format, int quality) {
        return jpeg(frame, frame.getFaceSize(), quality);
    }
}
