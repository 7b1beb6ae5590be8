package com.renlelia.liantao.business.util

import android.app.Activity
import android.support.v7.widget.Toolbar
import android.view.View
import com.renlelia.liantao.R

/** Shows the base layout's toolbar with the title; back runs listener, or finishes when none is given. */
fun Activity.initToolbar(title: String?, listener: View.OnClickListener? = null) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar) ?: return
    toolbar.visibility = View.VISIBLE
    toolbar.title = title
    setTitle(title)
    toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material)
    toolbar.setNavigationOnClickListener(listener ?: View.OnClickListener { finish() })
}

@JvmName("initToolbarOf")
fun initToolbar(activity: Activity, title: String?, listener: View.OnClickListener?) = activity.initToolbar(title, listener)
