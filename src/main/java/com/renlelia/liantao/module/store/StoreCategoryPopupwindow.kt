/*
 * Shows a popup at the bottom of the screen that lists store categories as tags, and hands the
 * tapped category to the callback. All the work happens in the constructor. It inflates the layout
 * and builds and shows an inner PopupWindow. It dims the activity window while the popup is open.
 * Then it fills the TagFlowLayout with one TextView per category. When the activity is already
 * finishing, nothing is built, so popupWindow and mFlowLayout stay null.
 */
package com.renlelia.liantao.module.store

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class StoreCategoryPopupwindow(

        activity: Activity,
        staoreCategorys: List<StoreCategoryBean>,
        calback: (StoreCategoryBean) -> Unit

) : PopupWindow() {

    private var popupWindow: PopupWindow? = null
    internal var mFlowLayout: TagFlowLayout? = null
    init {
        if (!activity.isFinishing){
        val inflater = LayoutInflater.from(activity);
        val view =inflater.inflate( R.layout.popupwindow_store_category, null);
        val width = ViewGroup.LayoutParams.MATCH_PARENT;
        val height = ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = PopupWindow(view, width, height);
        popupWindow?.isFocusable = true;
        // The background drawable, together with outside-touchable, lets a tap outside the popup
        // dismiss it.
        popupWindow?.setBackgroundDrawable(BitmapDrawable());
        popupWindow?.isOutsideTouchable = true;
        popupWindow?.isTouchable = true;
        popupWindow?.animationStyle = R.style.AnimationPopupwindow
        // Dims the activity to 0.7 opacity behind the popup; the dismiss listener sets it back to
        // 1.
        val lp = activity.window.attributes
        lp.alpha = 0.7f
        activity.window.attributes = lp

        popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Runs on every dismissal, whether from a tag tap or an outside touch, so the dimming
        // never stays behind.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val lp = activity.window.attributes
                lp?.alpha = 1f
                activity.window.attributes = lp
            }
        })
        mFlowLayout = view.findViewById(R.id.mFlowLayout)

        // The adapter gets a copy of the list, while the click handler indexes the original list,
        // so positions match only as long as the original list isn't changed after construction.
        mFlowLayout?.adapter = object : TagAdapter<StoreCategoryBean>(staoreCategorys.toList()) {
            override fun getView(parent: FlowLayout?, position: Int, storeCategoryBean: StoreCategoryBean): TextView {
                val tv = inflater.inflate(R.layout.layout_flow_textview,mFlowLayout,false) as TextView
                tv.text = storeCategoryBean.categoryName
                return tv
            }
        }
        mFlowLayout?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                calback(staoreCategorys[position])
                popupWindow?.dismiss()
                return true
            }

        })
        }

    }

}
