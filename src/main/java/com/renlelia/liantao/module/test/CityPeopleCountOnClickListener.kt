/*
 * Each click calls ActivityHelper.openCityPeopleCount with the held button's context; the passed
 * view is unused and may be null.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class CityPeopleCountOnClickListener(private val button: Button) : View.OnClickListener {
  override fun onClick(p0: View?) {
    ActivityHelper.openCityPeopleCount(button.context)
  }
}
