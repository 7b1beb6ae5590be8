/*
 * Click listener that asks TuanNetUtils.getSecretCode for a value using the TestActivity, then
 * opens TuanMainActivity with that value.
 */
package com.renlelia.liantao.module.test

import android.widget.Button

import com.renlelia.liantao.module.tuanoil.TuanMainActivity
import com.renlelia.liantao.module.tuanoil.util.TuanNetUtils

internal class TuanMainOnClickListener (
    private val button: Button, private val activity: TestActivity
) : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        TuanNetUtils.getSecretCode(activity) {
            // This runs only when getSecretCode invokes the callback, and `it` is the value that
            // call supplies.
            TuanMainActivity.start(button.context, it)
        }
    }
}
