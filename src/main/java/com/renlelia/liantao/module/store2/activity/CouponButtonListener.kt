/*
 * Handles the coupon button on LtStoreConfirmOrderActivity by opening a PopupwindowCoupon over the
 * activity's availableCouponDatas. The popup's callback stores the chosen coupon in currentCoupon
 * and passes its cashCouponPrice, which may be null, to setRealPay.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import android.widget.CheckBox

import com.renlelia.liantao.R
import com.renlelia.liantao.module.store2.widget.PopupwindowCoupon

internal class CouponButtonListener(private val owner: LtStoreConfirmOrderActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val cbCash = owner.findViewById<CheckBox>(R.id.cbCashPayment)
        val cbPoint = owner.findViewById<CheckBox>(R.id.cbPointsPayment)

        // A payment method must be chosen first: if neither checkbox is checked, or neither can be
        // found, a message is shown and no popup opens.
        if (cbCash?.isChecked != true
            && cbPoint?.isChecked != true){
            owner.showMsg("请选择支付方式")
            return
        }

        //获取可用优惠劵
        PopupwindowCoupon(owner.mActivity, owner.availableCouponDatas){ couponResponse ->
            owner.currentCoupon = couponResponse
            //使用优惠劵
            owner.setRealPay(couponResponse?.cashCouponPrice)


        }
    }
}
