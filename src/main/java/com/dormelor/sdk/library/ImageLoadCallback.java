/*
 * Puts a fetched logo bitmap into the fragment's fnLogoView on the UI thread; a failed fetch is
 * ignored.
 */
package com.dormelor.sdk.library;

import android.graphics.Bitmap;

public class ImageLoadCallback implements ImageCallback {

    public final InterstitialDialogFragment fragment;

    public ImageLoadCallback(InterstitialDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onImageFailed(String str) {

    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // Once the fragment is detached, getActivity() returns null and the exception is
        // swallowed, so the logo is simply not shown.
        try {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.fnLogoView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            // ignore
        }
    }
}
