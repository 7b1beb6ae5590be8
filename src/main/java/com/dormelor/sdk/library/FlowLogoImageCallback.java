/*
 * Sets the flow ad's logo bitmap on the UI thread once the icon downloads; a failed download
 * leaves the logo unchanged.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;

public class FlowLogoImageCallback implements com.dormelor.sdk.library.ImageCallback{
    public final FlowView flowView;

    public FlowLogoImageCallback(FlowView flowView) {
        this.flowView = flowView;
    }
    @Override
    public void onImageLoaded(Bitmap bitmap) {
        this.flowView.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flowView.logoImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onImageFailed(String msg) {
    }
}
