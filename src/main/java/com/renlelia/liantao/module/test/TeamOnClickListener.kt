/*
 * Click listener that passes the button's context to ActivityHelper.openTeamActivity and ignores
 * the clicked view argument.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class TeamOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ActivityHelper.openTeamActivity(button.context)
    }
}
