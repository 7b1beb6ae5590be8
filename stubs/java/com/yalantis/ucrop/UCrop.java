/* Stand-in for uCrop (com.github.yalantis:ucrop, not served by any registry): only the members this app calls. Its own
 * crop screen is not here: the crop goes to the device's crop screen (the system's crop intent, as the app's real-name
 * photo asks it), which writes the cropped picture to the destination and answers with its Uri. */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private final Uri source;
    private final Uri destination;
    private float x = 1;
    private float y = 1;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) { return new UCrop(source, destination); }

    public UCrop withAspectRatio(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*")
            .putExtra("crop", "true").putExtra("aspectX", (int) x).putExtra("aspectY", (int) y)
            .putExtra(MediaStore.EXTRA_OUTPUT, destination).putExtra("return-data", false), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) { return intent.getData(); }

    public static Throwable getError(Intent intent) { return new UnsupportedOperationException("cropping not available"); }
}
