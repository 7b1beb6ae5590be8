/*
 * Puts a downloaded logo bitmap into the banner's fnLogo view on the UI thread. The controller's
 * adView must be set before the download finishes; a failed download is ignored.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormelor.sdk.R;

/**
 * Logo回调聚合：Logo
 */
public class LogoImageCallback implements ImageCallback {
    public final BannerAdController controller;

    public LogoImageCallback(BannerAdController controller) {
        this.controller = controller;
    }
    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        controller.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView fnLogo = controller.adView.findViewById(R.id.fnLogo);
                fnLogo.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onImageFailed(String msg) {
    }
}
