/*
 * Each click builds and shows a new FliggyDialog from the clicked view's context.
 */
package com.renlelia.liantao.module.test

import android.view.View
import com.renlelia.liantao.module.home.dialog.FliggyDialog

object FliggyDialogClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        FliggyDialog(v.context).show()
    }
}
