/*
 * Click listener that opens the wallet list through ActivityHelper with an integer taken from a
 * generator seeded with 5.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

import kotlin.random.Random

internal class WalletListOnClickListener (
    private val button: Button
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // A new Random(5) is built on every click, so each click passes the same first value of
        // that seeded sequence.
        ActivityHelper.openWalletListActivity(button.context,Random(5).nextInt())
    }
}
