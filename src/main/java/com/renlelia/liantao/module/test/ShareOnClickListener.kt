/*
 * Click listener that calls ActivityHelper.openShareActivity with the button's context and the
 * fixed string "1" on every click.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class ShareOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ActivityHelper.openShareActivity(button.context,"1")
    }
}
