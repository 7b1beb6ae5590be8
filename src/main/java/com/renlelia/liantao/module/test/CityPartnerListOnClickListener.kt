/*
 * Opens the city partner list via ActivityHelper using the context of the button given at
 * construction; the clicked view, which may be null, is ignored.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class CityPartnerListOnClickListener(private val button: Button) : View.OnClickListener {
  override fun onClick(p0: View?) {
    ActivityHelper.openCityPartnerListActivity(button.context)
  }
}
