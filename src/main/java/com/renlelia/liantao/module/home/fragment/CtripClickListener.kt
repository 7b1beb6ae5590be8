/*
 * Opens the Ctrip screen from the fragment's context, but only after the checkLogin gate lets the
 * block run.
 */
package com.renlelia.liantao.module.home.fragment

import android.view.View
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.checkLogin

/**
 *  携程
 */
class CtripClickListener(private val fragment: FeaturedFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        checkLogin {
            // requireContext throws if the fragment is not attached when this block runs.
            ActivityHelper.openCtripActivity(fragment.requireContext())
        }
    }
}
