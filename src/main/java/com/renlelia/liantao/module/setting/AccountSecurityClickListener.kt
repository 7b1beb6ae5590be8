/*
 * Opens the security screen; SecuritySettingClickListener makes the same
 * ActivityHelper.openSecurity call.
 */
package com.renlelia.liantao.module.setting

import com.renlelia.liantao.business.util.ActivityHelper

object AccountSecurityClickListener : android.view.View.OnClickListener {
    override fun onClick(v: android.view.View) {
        ActivityHelper.openSecurity(v.context)
    }
}
