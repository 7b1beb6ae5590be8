package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;

/** Shows the ad's icon in the splash's hot area. */
public class SplashIconCallback implements ImageCallback {
    public final SplashAd ad;

    public SplashIconCallback(SplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        ad.activity.runOnUiThread(() -> {
            ImageView icon = new ImageView(ad.activity);
            icon.setImageBitmap(bitmap);
            ((LinearLayout) ad.splashView.findViewById(R.id.hotLayout)).addView(icon);
        });
    }

    @Override
    public void onImageFailed(String msg) {
    }
}
