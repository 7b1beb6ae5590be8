package com.renlelia.liantao.module.test

import android.content.Intent
import android.widget.Button

import com.renlelia.liantao.module.msg.MsgActivity

internal class MsgOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        // Opens the same MsgActivity target as NoticeOnClickListener, with an identical intent and no
        // extras.
        val intent = Intent(activity, MsgActivity::class.java)
        button.context.startActivity(intent)
    }
}
