package com.dormelor.sdk.library;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dormelor.sdk.R;

/** Shows the splash image in the container, binds the clicks and reports the show. */
public class SplashImageCallback implements ImageCallback {
    public final SplashAd ad;

    public SplashImageCallback(SplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void onImageLoaded(final Bitmap bitmap) {
        ad.activity.runOnUiThread(() -> {
            ImageView image = new ImageView(ad.activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            ((FrameLayout) ad.splashView.findViewById(R.id.splashParent)).addView(image, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            ad.container.removeAllViews();
            ad.container.addView(ad.splashView);
            ad.bindClicks();
            VideoAdParam p = ad.videoParam;
            p.setShowTime(System.currentTimeMillis() + "");
            ad.hasShown = true;
            ad.reportShow(p.requestId, p.orderId, p.thAppId, p.thAdsId);
            NetworkUtil.reportShow(p);
        });
    }

    @Override
    public void onImageFailed(String msg) {
        ad.sendEvent(ad.context, ad.adListener, 9, new AdRequestError(ad.videoParam.requestId, -1, msg));
    }
}
