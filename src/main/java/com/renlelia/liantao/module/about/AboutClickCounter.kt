/*
 * Counts clicks by pre-incrementing the owning AboutActivity's shared clickNum field.
 */
package com.renlelia.liantao.module.about

import android.view.View

internal class AboutClickCounter(private val activity: AboutActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        val clickNum = ++activity.clickNum
    }
}
