/*
 * Downloads an image when run. It first opens a connection with redirects disabled and reads the
 * Location header, falling back to the given URL if that fails or returns nothing. It then decodes
 * a bitmap from the resolved URL, scales it when width or height is positive, and passes the
 * bitmap or the IOException message to the callback.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageFetcher
 */
public final class ImageFetcher implements Runnable {
    /**
     * [Image] - [URL]
     */
    public final URL imageUrl;
    /**
     * [Image] - [width]
     */
    public final int width;
    /**
     * [Image] - [height]
     */
    public final int height;
    /**
     * [Image] - [callback]
     */
    public final ImageCallback callback;

    /**
     * @param imageUrl url
     * @param width    图片宽度
     * @param height   图片高度
     * @param callback 回调方法
     */
    public ImageFetcher(URL imageUrl, int width, int height, ImageCallback callback) {
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run() {
        String originUrl = null;
        try {
            URL url;
            originUrl = imageUrl.toString();
            url = new URL(originUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // 不自动跳转，读取重定向地址
            conn.setInstanceFollowRedirects(Boolean.FALSE);
            // The 5-second connect timeout applies only to this probe; openStream below uses
            // default timeouts.
            conn.setConnectTimeout(5 * 1000);
            originUrl = conn.getHeaderField("Location");
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            originUrl = imageUrl.toString();
        }
        if (TextUtils.isEmpty(originUrl)) {
            originUrl = imageUrl.toString();
        }

        try {
            URL fnUrl = new URL(originUrl);
            InputStream in = fnUrl.openStream();
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            // Scales each axis to the requested size; for example, a 600x300 bitmap with width 300
            // and height 150 gets factors of 0.5 and 0.5. FlowView passes 0 for both, so its
            // images keep their original size.
            if (this.width > 0 || this.height > 0) {
                double nwidth = this.width;
                double nheight = this.height;
                float width = bitmap.getWidth();
                float height = bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale((float) nwidth / width, (float) nheight / height);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
            }
            if (callback != null) {
                callback.onImageLoaded(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onImageFailed(e.getMessage());
            }
        }
    }
}
