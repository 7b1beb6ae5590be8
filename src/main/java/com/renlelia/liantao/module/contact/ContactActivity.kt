/*
 * Shows the contact_activity layout and does nothing beyond inflating it.
 */
package com.renlelia.liantao.module.contact

import android.os.Bundle
import com.renlelia.liantao.R
import com.renlelia.liantao.module.base.THZBaseActivity

class ContactActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_activity)
    }
}
