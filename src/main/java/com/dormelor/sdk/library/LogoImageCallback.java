package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dormelor.sdk.R;

/**
 * Logo回调聚合：Logo
 */
public class LogoImageCallback implements ImageCallback {
    public final BannerAdController BannerAdController;

    public LogoImageCallback(BannerAdController BannerAdController) {
        this.BannerAdController = BannerAdController;
    }
    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        // Runs on the UI thread and expects adView to be inflated with an fnLogo view.
        BannerAdController.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView fnLogo = BannerAdController.adView.findViewById(R.id.fnLogo);
                fnLogo.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * On failure the logo keeps whatever it already showed.
     */
    @Override
    public void onImageFailed(String msg) {
    }
}
