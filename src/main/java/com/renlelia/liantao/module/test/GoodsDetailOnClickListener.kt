/*
 * Click listener that calls ActivityHelper.openGoodsDetailActivity with the button's context and a
 * fixed string argument.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class GoodsDetailOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // The same literal "1234" is sent on every click, whatever the button or view.
        ActivityHelper.openGoodsDetailActivity(button.context, "1234")
    }
}
