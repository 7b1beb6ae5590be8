/*
 * Hands each click to ActivityHelper.openCityPartner with the stored button's context, ignoring
 * the nullable clicked view argument.
 */
package com.renlelia.liantao.module.test

import android.view.View
import android.widget.Button

import com.renlelia.liantao.business.util.ActivityHelper

class CityPartnerOnClickListener(private val button: Button) : View.OnClickListener {
  override fun onClick(p0: View?) {
    ActivityHelper.openCityPartner(button.context)
  }
}
