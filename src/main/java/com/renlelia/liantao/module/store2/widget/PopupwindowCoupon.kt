/*
 * Shows a bottom-anchored popup that lists coupons and reports the user's choice through the
 * callback. All the work happens in the constructor: it inflates the layout, fills the adapter,
 * shows the inner popupWindow at once and dims the activity. Choosing a coupon passes it to the
 * callback, and cancelling passes null. Any dismissal restores the activity's full opacity.
 */
package com.renlelia.liantao.module.store2.widget

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.CouponResponse
import com.renlelia.liantao.module.store2.adapter.LtStoreCouponAdapter

class PopupwindowCoupon(var activity: Activity, var couponDatas: List<CouponResponse>?, var callback: (CouponResponse?) -> Unit) : PopupWindow() {

    private var popupWindow: PopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var svCancel: SuperTextView? = null
    val adapter by lazy {
        LtStoreCouponAdapter()
    }

    init {
        // When the activity is finishing, nothing is built or shown and the callback is never
        // called.
        if (!activity.isFinishing) {

            val view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_lt_store_coupon, null)
            popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerView = view.findViewById(R.id.recyclerView)
            svCancel = view.findViewById(R.id.svCancel)
            // Cancel dismisses first and then reports null, so callers can treat null as "no
            // coupon chosen".
            svCancel?.setOnClickListener {
                popupWindow?.dismiss()
                callback(null)
            }
            // The adapter shows this placeholder in place of rows when it holds no items.
            var emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_empty, null)
            var ivImg = emptyView.findViewById<ImageView>(R.id.ivImg)
            ivImg.setImageResource(R.mipmap.lj20_zw_icon_01)
            var tvTip = emptyView.findViewById<TextView>(R.id.tvTip)
            tvTip.setText("无可用")
            adapter?.emptyView = emptyView

            adapter.setUseNow(true)
            recyclerView?.layoutManager = LinearLayoutManager(activity)
            recyclerView?.adapter = adapter
            adapter.setNewData(couponDatas)
            // Only taps on the svChoose child are handled; the row's data at that position is
            // taken as the selected coupon.
            adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.svChoose -> {
                        val bean = adapter.data[position] as CouponResponse
                        callback.invoke(bean)
                        popupWindow?.dismiss()
                    }
                }

            }

            popupWindow?.setFocusable(true)// 设置允许获取焦点
            popupWindow?.setBackgroundDrawable(BitmapDrawable())// 设置背景图片，不能在布局中设置，要通过代码来设置
            popupWindow?.setOutsideTouchable(true)// 设置点击弹窗外隐藏自身
            popupWindow?.setTouchable(true)// 设置弹窗内可点击
            popupWindow?.setAnimationStyle(R.style.AnimationPopupwindow)// 设置动画

            //设置屏幕透明度
            val lp = activity.getWindow().getAttributes()
            // Half opacity darkens the whole activity behind the popup until the dismiss listener
            // resets it to 1.
            lp.alpha = 0.5f
            activity.getWindow().setAttributes(lp)
            popupWindow?.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            //添加pop窗口关闭事件
            popupWindow?.setOnDismissListener {
                val lp = activity.window.attributes
                lp.alpha = 1f
                activity.window.attributes = lp
            }
        }
    }
}
