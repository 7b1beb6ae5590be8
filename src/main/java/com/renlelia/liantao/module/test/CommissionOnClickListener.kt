/*
 * Click listener that launches CommissionActivity through an explicit intent that carries no
 * extras.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.widget.Button

import com.renlelia.liantao.module.commission.CommissionActivity

internal class CommissionOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        val intent = Intent(activity, CommissionActivity::class.java)
        // The stored activity only builds the intent, and the launch goes through the button's
        // context.
        button.context.startActivity(intent)
    }
}
