/*
 * Click handler that opens the About screen from the clicked view's context.
 */
package com.renlelia.liantao.module.setting

import com.renlelia.liantao.business.util.ActivityHelper

object AboutClickListener : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        ActivityHelper.openAboutActivity(v.context)
    }
}
