/*
 * Click listener that launches PingduoduoActivity through a bare explicit intent, the same target
 * and intent as PingduoduoOnClickListener.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.widget.Button

import com.renlelia.liantao.module.pingduoduo.PingduoduoActivity

internal class SecondPingduoduoOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        val intent = Intent(activity, PingduoduoActivity::class.java)
        // The stored activity only builds the intent, and the launch goes through the button's
        // context.
        button.context.startActivity(intent)
    }
}
