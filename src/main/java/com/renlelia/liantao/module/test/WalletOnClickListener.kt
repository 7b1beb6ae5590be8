/*
 * Click listener that calls ActivityHelper.openWalletActivity with the button's context and the
 * fixed string "0" on every click.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

internal class WalletOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        ActivityHelper.openWalletActivity(button.context,"0")
    }
}
