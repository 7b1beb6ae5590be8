/* Stand-in for Matisse (com.zhihu.android:matisse, not served by any registry): only the members this app calls; it opens the device's image picker and returns the picked image. */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** The options are taken and ignored. */
public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) { this.activity = activity; }

    public static Matisse from(Activity activity) { return new Matisse(activity); }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getData() != null) uris.add(data.getData());
        return uris;
    }

    public static List<String> obtainPathResult(Intent data) { return new ArrayList<>(); }

    public Matisse choose(Set<MimeType> mimeTypes) { return this; }

    public Matisse showSingleMediaType(boolean b) { return this; }

    public Matisse countable(boolean b) { return this; }

    public Matisse capture(boolean b) { return this; }

    public Matisse captureStrategy(CaptureStrategy strategy) { return this; }

    public Matisse theme(int themeId) { return this; }

    public Matisse maxSelectable(int max) { return this; }

    public Matisse gridExpectedSize(int size) { return this; }

    public Matisse restrictOrientation(int orientation) { return this; }

    public Matisse thumbnailScale(float scale) { return this; }

    public Matisse imageEngine(ImageEngine engine) { return this; }

    public void forResult(int requestCode) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), requestCode);
    }
}
