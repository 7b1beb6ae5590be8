/* Replacement for RichText (com.zzhoujay.richtext, not served by any registry): only the members this app calls; renders the HTML with android.text.Html. */
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) { this.html = html; }

    public static RichText fromHtml(String html) { return new RichText(html); }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html == null ? "" : html));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Nothing is cached: images are not loaded. */
    public static void initCacheDir(Context context) {}

    public static void clear(Object tag) {}

    public static void recycle() {}
}
