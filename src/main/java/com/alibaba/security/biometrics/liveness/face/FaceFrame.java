package com.alibaba.security.biometrics.liveness.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.alibaba.security.biometrics.face.auth.FaceImageUtil;

import java.io.ByteArrayOutputStream;

/** A camera frame (NV21) with what the detector found in it. */
public class FaceFrame {
    private final byte[] imageData;
    private final int imageWidth, imageHeight, imageAngle;
    private final DetectInfo detectInfo;

    public FaceFrame(byte[] imageData, int imageWidth, int imageHeight, int imageAngle, DetectInfo detectInfo) {
        this.imageData = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageAngle = imageAngle;
        this.detectInfo = detectInfo;
    }

    /** Face rect (null without a face) and quality figures of a frame. */
    public static class DetectInfo {
        public Rect faceSize;
        public float motionBlur, gaussianBlur, faceQuality, brightness;
        public int ec, etcc, ecpc;
        public String ecResult = "";
        public boolean pitch3d;

        public Rect getFaceSize() { return faceSize; }

        public float getMotionBlur() { return motionBlur; }

        public float getGaussianBlur() { return gaussianBlur; }

        public float getFaceQuality() { return faceQuality; }

        public float getBrightness() { return brightness; }

        public int getEc() { return ec; }

        public int getEtcc() { return etcc; }

        public int getEcpc() { return ecpc; }

        public String getEcResult() { return ecResult; }

        public boolean isPitch3d() { return pitch3d; }
    }

    public DetectInfo getDetectInfo() { return detectInfo; }

    public byte[] getImageData() { return imageData; }

    public int getImageWidth() { return imageWidth; }

    public int getImageHeight() { return imageHeight; }

    public int getImageAngle() { return imageAngle; }

    public Rect getFaceSize() { return detectInfo == null ? null : detectInfo.faceSize; }

    public float getFaceQuality() { return detectInfo == null ? 0 : detectInfo.faceQuality; }

    public int facesDetected() { return getFaceSize() != null ? 1 : 0; }

    public boolean hasFace() { return facesDetected() > 0; }

    /** JPEG of the face part scaled to size x size; null without a face. */
    public byte[] getCroppedFaceImageData(int size) {
        if (!hasFace()) return null;
        byte[] jpeg = FaceImageUtil.jpeg(this, getFaceSize(), 90);
        Bitmap face = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length), size, size, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
