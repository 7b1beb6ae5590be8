package com.dormelor.sdk.library;

import android.graphics.Bitmap;

/** Outcome of an ImageFetcher download (called on the download thread). */
public interface ImageCallback {
    void onImageLoaded(Bitmap bitmap);

    void onImageFailed(String msg);
}
