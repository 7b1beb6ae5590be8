/*
 * Handles a licence picked on step three: it returns the edit screen to step two by hiding the
 * step-three layout and showing the step-two one. It then fills the licence title and description
 * views from the chosen bean and stores the bean on the activity as mChooseLicence.
 */
package com.renlelia.liantao.module.store

import android.os.Handler
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreLicenceBean
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.view.MyNestedScrollView

/**
 * 选中资质后回到第二步并显示资质信息
 */

internal class Area3ControlCallback(private val activity: EditStoreActivity) : (StoreLicenceBean) -> Unit {
    override fun invoke(licenceBean: StoreLicenceBean) {
        activity.setCurrentStep(2)
        val llStep3 = activity.findViewById<LinearLayout>(R.id.llStep3)
        llStep3.setVisibleOrGone(false)
        val llStep2 = activity.findViewById<LinearLayout>(R.id.llStep2)
        llStep2.setVisibleOrGone(true)
        // The scroll is posted to the current thread's looper so it runs after the layout pass
        // that the visibility changes cause.
        Handler().post { activity.findViewById<MyNestedScrollView>(R.id.nestedScrollView)!!.fullScroll(ScrollView.FOCUS_DOWN) }

        val tvTitle = activity.findViewById<TextView>(R.id.tvLicenceTitle)
        tvTitle.text = licenceBean.title

        val tvDes = activity.findViewById<TextView>(R.id.tvLicenceDes)
        tvDes.text = licenceBean.content

        activity.mChooseLicence = licenceBean
    }
}
