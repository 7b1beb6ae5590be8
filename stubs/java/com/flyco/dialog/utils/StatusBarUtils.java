/* Stand-in for FlycoDialog (not served by any registry): only the members this app calls. */
package com.flyco.dialog.utils;

import android.content.Context;

public class StatusBarUtils {
    public static int getHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
