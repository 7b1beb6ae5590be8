package com.renlelia.liantao.module.test

import android.content.Intent
import android.widget.Button

import com.renlelia.liantao.module.pingduoduo.PingduoduoActivity

internal class PingduoduoOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // Same target as SecondPingduoduoOnClickListener; both launch PingduoduoActivity with a bare intent.
        val intent = Intent(activity, PingduoduoActivity::class.java)
        button.context.startActivity(intent)
    }
}
