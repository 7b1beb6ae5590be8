/*
 * Counts clicks on the shared LoginActivity counter and opens its environment dialog on every
 * click after the tenth.
 */
package com.renlelia.liantao.module.login

import android.view.View

internal class EnvironmentClickListener(private val activity: LoginActivity) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        activity.clickNum++;
        if (activity.clickNum > 10) {
            activity.initEnvironmentDialog()
        }
    }
}
