/*
 * Opens the city partner protocol screen through ActivityHelper, using the clicked view's context.
 */
package com.renlelia.liantao.module.test

import android.view.View
import com.renlelia.liantao.business.util.ActivityHelper

object CityPartnerProtocolClickListener : View.OnClickListener {
    override fun onClick(v: View) = ActivityHelper.openCityPartnerProtocol(v.context)
}
