/*
 * A stateless singleton click listener that passes the clicked view's context to
 * UpdateUtils.sendRequest to start an update check.
 */
package com.renlelia.liantao.module.about

import android.view.View
import com.renlelia.liantao.business.util.UpdateUtils

internal object UpdateCheckClickListener : View.OnClickListener {

    override fun onClick(v: View) {
        UpdateUtils.sendRequest(v.context)
    }

}
