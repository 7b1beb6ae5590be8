/*
 * Click listener that passes the clicked button's context to ActivityHelper.openActiveActivity and
 * does nothing else.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class ActiveOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ActivityHelper.openActiveActivity(button.context)
    }
}
