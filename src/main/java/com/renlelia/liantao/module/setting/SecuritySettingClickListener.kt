/*
 * Opens the security screen, the same target as AccountSecurityClickListener, for the security
 * text row.
 */
package com.renlelia.liantao.module.setting

import com.renlelia.liantao.business.util.ActivityHelper

object SecuritySettingClickListener : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        ActivityHelper.openSecurity(v.context)
    }
}
