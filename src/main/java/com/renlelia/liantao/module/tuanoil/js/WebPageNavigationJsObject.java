/*
 * Hands the hosting activity to BaseJsObject and adds no members of its own.
 */
package com.renlelia.liantao.module.tuanoil.js;

import android.app.Activity;

/**
 * 在WebView打开的页面
 */
public class WebPageNavigationJsObject extends BaseJsObject {


    public WebPageNavigationJsObject(Activity activity) {
        super(activity);
    }

}
