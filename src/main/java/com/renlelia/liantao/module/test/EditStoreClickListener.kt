/*
 * On every click, starts EditStoreActivity with the held button's context and false as its second
 * argument.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button
import com.renlelia.liantao.module.store.EditStoreActivity

class EditStoreClickListener(private val button: Button) : View.OnClickListener {
    override fun onClick(v: View) = EditStoreActivity.start(button.context, false)
}
