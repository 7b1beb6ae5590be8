/*
 * Shows a city partner's statistics in a dialog 80% of the screen wide. The caller passes a
 * CityPartnerDataBean to setData. The FlycoDialog base then calls onCreateView to inflate the
 * layout and setUiBeforShow to fill each TextView from that bean and make the close icon dismiss
 * the dialog.
 */
package com.renlelia.liantao.module.task

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.citypartner.CityPartnerDataBean
import com.renlelia.liantao.business.util.format6

class CityDataDialog(context: Context) : BaseDialog<CityDataDialog>(context) {

    private var cityDataBean: CityPartnerDataBean? = null

    /**
     * Call this before showing, because setUiBeforShow reads this bean; it returns the dialog so
     * calls can be chained.
     */
    fun setData(cityData: CityPartnerDataBean) = apply { cityDataBean = cityData }

    override fun setUiBeforShow() {
        widthScale(0.8f)
        findViewById<TextView>(R.id.tvCity).text = cityDataBean?.cityName
        findViewById<TextView>(R.id.tvProvince).text = cityDataBean?.provinceName
        findViewById<TextView>(R.id.tvCityRealNameCount).text = "${cityDataBean?.cityTotalAuthUser}人"
        // toPlainString writes a value such as "1E-7" as "0.0000001"; null or non-numeric text
        // shows "0.0".
        findViewById<TextView>(R.id.tvTodayCityActive).text = "${cityDataBean?.cityTodayLiveness?.toBigDecimalOrNull()?.toPlainString() ?: "0.0"}"
        findViewById<TextView>(R.id.tvTotalEarnings).text = cityDataBean?.cityTotalPartnerCcq?.toString()?.toDouble()?.format6() ?: "0.000000"
        findViewById<TextView>(R.id.tvStartTime).text = "${cityDataBean?.startDate}"
        findViewById<TextView>(R.id.tvValidity).text = "${cityDataBean?.invalidDate}天"
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.dialog_city_service, null)
    }
}
