/*
 * Click listener that calls ActivityHelper.openMyOrderActivity with the button's context and the
 * fixed integer 0 on every click.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class MyOrderOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ActivityHelper.openMyOrderActivity(button.context,0)
    }
}
