/* Stand-in for Matisse (com.zhihu.android:matisse, not served by any registry; the device picker): only the members this app calls; no picker opens and picking returns nothing. */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG, PNG, GIF, BMP, WEBP;

    public static Set<MimeType> ofImage() { return EnumSet.allOf(MimeType.class); }
}
