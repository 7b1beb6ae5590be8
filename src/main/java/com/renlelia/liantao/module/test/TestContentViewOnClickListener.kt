/*
 * Click listener that starts TestContentView through an explicit intent with no extras.
 */
package com.renlelia.liantao.module.test

import android.content.Intent
import android.widget.Button

internal class TestContentViewOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        val intent = Intent(activity, TestContentView::class.java)
        // The stored TestActivity only builds the intent, and the start goes through the button's
        // context.
        button.context.startActivity(intent)
    }
}
