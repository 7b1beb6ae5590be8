/*
 * Shows a popup that lists cities as rows of text in a 63dp-wide white panel with rounded corners.
 * setCityData stores the list, and setUiBeforShow rebuilds the rows from it inside the view
 * created by onCreatePopupView, so that method must run first. Tapping a row passes its
 * CityPartnerBean to callback and dismisses the popup. anchorView places the popup at the anchor's
 * screen position, measured below the status bar.
 */
package com.renlelia.liantao.business.view

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.flyco.dialog.utils.CornerUtils
import com.flyco.dialog.utils.StatusBarUtils
import com.flyco.dialog.widget.popup.base.BasePopup
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.CityPartnerBean

open class SelectCityPopup(context: Context) : BasePopup<SelectCityPopup>(context) {
    private var cityList: List<CityPartnerBean>? = null
    private var mView: View? = null

    /**
     * Renames the property setter on the JVM so it does not clash with the explicit setCallback
     * method.
     */
    @set:JvmName("setCallback0")
    var callback:((city:CityPartnerBean)->Unit)?= null
    fun setCallback(v: ((city:CityPartnerBean)->Unit)?) { callback = v }

    fun setCityData(list: List<CityPartnerBean>): SelectCityPopup {
        cityList = list
        return this
    }

    override fun setUiBeforShow() {
        // The cast needs the view inflated by onCreatePopupView; if mView is still null, it
        // throws.
        val linearLayout = mView as LinearLayout
        linearLayout.removeAllViews()
        // A null list leaves the popup empty.
        cityList?.let { data ->
            for (city in data) {
                val view = createView(city, linearLayout)
                linearLayout.addView(view)
            }
        }

    }

    override fun onCreatePopupView(): View {
        mView = View.inflate(context, R.layout.pop_select_city, null)
        mView?.let {
            it.layoutParams = LinearLayout.LayoutParams(SizeUtils.dp2px(63f), ViewGroup.LayoutParams.WRAP_CONTENT)
            it.background = CornerUtils.cornerDrawable(Color.WHITE,4f)
        }

        return mView!!
    }

    private fun createView(location: CityPartnerBean, parent: ViewParent): View {

        val view = TextView(context)
        // A null area gives a row with no text.
        view.text = location.area?.name
        view.setTag(R.id.TAG1, location)
        view.textSize = 12f
        view.gravity = Gravity.CENTER
        view.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(28f))
        view.setOnClickListener { onClickCityView(it) }
        return view
    }

    private fun onClickCityView(view: View) {
        callback?.let {
            val tag = view.getTag(R.id.TAG1)
            it(tag as CityPartnerBean)
        }
        // The popup is dismissed even if no callback is set.
        dismiss()
    }
    /**
     * For an anchor at screen y 500 with height 40 and a 60px status bar, the popup y becomes 440
     * with TOP gravity and 480 otherwise.
     */
    override fun anchorView(anchorView: View?): SelectCityPopup {
        if (anchorView != null) {
            mAnchorView = anchorView
            val location = IntArray(2)
            mAnchorView.getLocationOnScreen(location)
            Log.d("LocaionHeight", "location  " + location[1])
            mX = location[0]
            // Uses mGravity as set when this method runs, so gravity set later does not change the
            // offset.
            if (mGravity == Gravity.TOP) {
                mY = location[1] - StatusBarUtils.getHeight(mContext)
            } else {
                mY = location[1] + anchorView.height - StatusBarUtils.getHeight(mContext)
            }
        }
        return this
    }
}
