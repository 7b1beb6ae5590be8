/*
 * Opens the seckill screen with the argument "-1", using the anchor view's context rather than the
 * clicked view's.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.renlelia.liantao.business.util.ActivityHelper

class SeckillClickListener(private val anchor: View) : View.OnClickListener {
    override fun onClick(v: View?) {
        ActivityHelper.openSeckillActivity(anchor.context, "-1")
    }
}
