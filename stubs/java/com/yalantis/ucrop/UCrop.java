/* Stand-in for uCrop (com.github.yalantis:ucrop, not served by any registry): only the members this app calls; cropping is not available, no crop screen opens. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private UCrop() {}

    public static UCrop of(Uri source, Uri destination) { return new UCrop(); }

    public UCrop withAspectRatio(float x, float y) { return this; }

    public void start(Activity activity) {}

    public static Uri getOutput(Intent intent) { return null; }

    public static Throwable getError(Intent intent) { return new UnsupportedOperationException("cropping not available"); }
}
