/*
 * Shows a bottom popup listing payment methods and reports the user's choice as a payType and
 * payCat pair through a callback when the pay button is tapped. The init block builds and shows
 * the window, dims the activity behind it and wires clicks. PaymentMethodAdapter draws one row per
 * top-level method. A checked row with a non-empty list also shows a nested
 * PaymentMethodItemAdapter. Selection lives in each bean's isChecked flag, so the outer click
 * handler and the nested adapter both edit those flags and then rebind. The pay button is enabled
 * only once a row with no sub-options, or a sub-option, has filled payType and payCat.
 */
package com.renlelia.liantao.widget

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.ToastUtil

class PaymentMethodPopupwindow(
        var activity: Activity,
        var paymentList: List<PaymentMethodBean>?,
        var num: String,
        var isPayCcq: Boolean = false,
        var calback: (payType: String, payCat: String) -> Unit) : PopupWindow() {
    /**
     * Current choice, passed to calback on pay. It is null until a leaf option is picked, and is
     * cleared again when a row with sub-options is selected.
     */
    var payType: String? = null
    var payCat: String? = null
    /**
     * Secondary constructor for callers with no quantity; num becomes "1", so all shown amounts
     * are per single unit.
     */
    constructor(activity: Activity, paymentList: List<PaymentMethodBean>?, isPayCcq: Boolean = false, calback: (payType: String, payCat: String) -> Unit) : this(activity, paymentList, "1", isPayCcq, calback)

    /**
     * The window actually shown is this separately created PopupWindow; dismiss calls and the
     * dim/undim logic all go through it.
     */
    private var popupWindow: PopupWindow? = null
    private var ivClose : ImageView? = null
    internal var tvPay : TextView? = null

    private var recyclerView : RecyclerView? = null
    private var viewEmpty : View? = null

    init {
        // A finishing activity gets no window, so every view field below stays null and the safe
        // calls on them do nothing.
        if (!activity.isFinishing) {
            var content = LayoutInflater.from(activity).inflate(R.layout.popupwindow_payment_method, null)
            popupWindow = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow!!.isFocusable = true
            // A background drawable is set together with isOutsideTouchable so that touches
            // outside the content can dismiss the window.
            popupWindow!!.setBackgroundDrawable(BitmapDrawable())
            popupWindow!!.isOutsideTouchable = true
            popupWindow!!.isTouchable = true
            popupWindow!!.animationStyle = R.style.AnimationPopupwindow
            //背景变暗
            val params = activity.window.attributes
            params.alpha = 0.7f
            activity.window.attributes = params
            popupWindow!!.showAtLocation(content, Gravity.BOTTOM, 0, 0)
            //添加pop窗口关闭事件
            popupWindow!!.setOnDismissListener {
                val params = this.activity.window.attributes
                params.alpha = 1f
                this.activity.window.attributes = params
            }
            ivClose = content.findViewById(R.id.ivClose)
            tvPay = content.findViewById(R.id.tvPay)
            recyclerView = content.findViewById(R.id.recyclerView)
            viewEmpty = content.findViewById(R.id.viewEmpty)

            ivClose?.setOnClickListener {
                popupWindow?.dismiss()
            }

            viewEmpty?.setOnClickListener {
                popupWindow?.dismiss()
            }

            // Clears top-level selection on every opening, because the same bean list may be
            // passed in again with old flags; nested flags are only cleared when a row is clicked.
            paymentList?.forEach {
                it.isChecked = false
            }

            // Dismisses first, then hands the stored choice to the caller.
            tvPay?.setOnClickListener {
                popupWindow?.dismiss()
                //payType, payCat
                this.calback.invoke(payType.toString(), payCat.toString())
            }

            recyclerView?.layoutManager = LinearLayoutManager(activity)
            // num must parse as an integer here or construction throws. The lambda runs when a
            // nested sub-option is accepted, making that sub-option the choice and enabling pay.
            val adapter = PaymentMethodAdapter(activity, num.toInt(), isPayCcq){
                payType  = it.payType
                payCat = it.payCat
                tvPay?.isEnabled = true
            }
            recyclerView?.adapter = adapter
            adapter.setNewData(paymentList)

            // The row click handler is only registered when a list was supplied; it acts only when
            // the clicked item view has id linea.
            paymentList?.let {
                adapter.setOnItemClickListener { adapter, view, position ->
                    when (view.id) {
                        R.id.linea -> {
                            // Tapping the already selected row returns early, so a sub-option
                            // picked under it is kept.
                            if (paymentList!![position].isChecked == true) {
                                return@setOnItemClickListener
                            }

                            // Single selection: only the tapped row stays checked, and every row's
                            // sub-options are unchecked, so no stale nested choice survives a
                            // switch.
                            for (i in it.indices) {
                                paymentList!![i].isChecked = i == position
                                var list  = paymentList!![i].list

                                if (list != null && list.isNotEmpty()) {
                                    for (j in list.indices) {
                                        list[j].isChecked = false
                                    }
                                }
                            }

                            // A row with sub-options is not a final choice: payType/payCat are
                            // cleared and pay stays disabled until a sub-option fires the adapter
                            // callback. A row without sub-options is itself the choice.
                            var list  = paymentList!![position].list
                            if (list != null && list.isNotEmpty()) {
                                payType = null
                                payCat = null
                                tvPay?.isEnabled = false
                            } else {
                                payType = paymentList!![position].payType
                                payCat = paymentList!![position].payCat
                                tvPay?.isEnabled = true
                            }


                            // Rebinding re-runs convert for every row, which updates the
                            // checkboxes and shows the nested list only under the newly checked
                            // row.
                            adapter.setNewData(this.paymentList)
                        }
                    }
                }
            }
        }

    }


    /**
     * Renders top-level methods; num scales every price, and isPayCcq lets points-based rows stay
     * enabled even when the user's points fall short.
     */
    class PaymentMethodAdapter(val activity: Activity,
                               var num : Int,
                               var isPayCcq : Boolean = false,
                               var calback: (item: PaymentMethodBean) ->Unit): BaseQuickAdapter<PaymentMethodBean,BaseViewHolder>(R.layout.layout_payment_method) {

        override fun convert(helper: BaseViewHolder?, item: PaymentMethodBean?) {
            if (helper == null || item == null) {
                return
            }

            var str = ""
            var payStr = ""
            // payCat "1" shows only the money amount, while "2" and "3" append the points amount
            // from sellingCcq. For example, num 2 and sellingPrice 9.9 give 19.8 before format2;
            // any other payCat leaves both labels empty.
            when (item.payCat) {
                "1" -> {
                    payStr = "现金支付"
                    str = "¥${(num.toDouble() * (item.sellingPrice?.toDouble() ?: 0.00)).format2()}"
                }
                "2" -> {
                    payStr = "积分支付"
                    str = "¥${(num.toDouble() * (item.sellingPrice?.toDouble() ?: 0.00)).format2()}+淘豆积分${(num.toDouble() * (item.sellingCcq?.toDouble() ?: 0.000000)).format6()}"
                }
                "3" -> {
                    payStr = "组合支付"
                    str = "¥${(num.toDouble() * (item.sellingPrice?.toDouble() ?: 0.00)).format2()}+淘豆积分${(num.toDouble() * (item.sellingCcq?.toDouble() ?: 0.000000)).format6()}"
                }
            }


            var linea = helper.getView<LinearLayout>(R.id.linea)
            var tvPayStr = helper.getView<TextView>(R.id.tvPayStr)
            val tvMoney = helper.getView<TextView>(R.id.tvMoney)
            val cbPay = helper.getView<CheckBox>(R.id.cbPay)
            val tvInsufficientPoints = helper.getView<TextView>(R.id.tvInsufficientPoints)

            tvPayStr.text = payStr
            tvMoney.text = "($str)"
            cbPay.isChecked = item.isChecked?:false

            // Only payCat "2" and "3" are checked against points. For example, ccq 5 plus
            // ccqFrozen 1 is 6, which covers num 2 × sellingCcq 3 = 6, so the row is enabled. With
            // 5.9 it is disabled unless isPayCcq is true.
            var isEnabled = (item.payCat == "2" || item.payCat == "3" )
            if (isEnabled) {
                val ccqHas = UserManager.getUser()?.userBase?.userCcq?.ccq?.toDoubleOrNull() ?: 0.0
                val ccqFrozenHas =  UserManager.getUser()?.userBase?.userCcq?.ccqFrozen?.toDoubleOrNull() ?: 0.0

                // 可用积分（含冻结）足够，或允许积分支付时才可选
                isEnabled = ((ccqHas + ccqFrozenHas) >= (num.toDouble() * (item.sellingCcq?.toDouble() ?: 0.000000)) || isPayCcq)

                // When disabled, the checkbox is swapped for the insufficient-points notice, the
                // row view is disabled and the texts turn grey.
                tvInsufficientPoints.setVisibleOrGone(!isEnabled)
                cbPay.setVisibleOrGone(isEnabled)

                linea.isEnabled = isEnabled
                tvPayStr.setTextColor(ContextCompat.getColor(mContext, if (!isEnabled) R.color.color_909090 else R.color.color222222))
                tvMoney.setTextColor(ContextCompat.getColor(mContext, if (isEnabled) R.color.color666666 else R.color.color_909090))

            } else {
                // Every other category is reset to the enabled look explicitly, since recycled
                // holders may carry a disabled state from a points row.
                linea.isEnabled = true
                cbPay.setVisibleOrGone(true)
                tvInsufficientPoints.setVisibleOrGone(false)
                tvPayStr.setTextColor(ContextCompat.getColor(mContext, R.color.color222222))
                tvMoney.setTextColor(ContextCompat.getColor(mContext, R.color.color666666))
            }


            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
            var list = item.list
            // The nested list is shown only for a checked row that has a non-empty list.
            recyclerView?.setVisibleOrGone(!(list  == null || list.isEmpty()) && (item.isChecked?:false))



            // A fresh nested adapter is bound on each convert; its selection survives rebinding
            // only because it is stored in the beans' isChecked.
            list?.let {
                val adapter = PaymentMethodItemAdapter()
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                recyclerView.adapter = adapter
                adapter.setNewData(list)

                // Balance check for the commission, reward and box sub-options only; other
                // sub-options are selected without a check.
                adapter.setOnItemClickListener { adapter, view, position ->
                    if (list[position].payType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN ||
                            list[position].payType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN ||
                            list[position].payType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI ||
                            list[position].payType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI ||
                            list[position].payType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX ||
                            list[position].payType == PaymentMethodBean.PAY_TYPE_ZUHE_BOX) {

                        // Balance source is chosen by type: commission uses userCcq.canWithdraw,
                        // reward uses rewardCanWithdraw, box uses boxCanWithdraw; a missing user
                        // or field counts as 0.
                        var ban =
                                if (list[position].payType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN || list[position].payType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN) {
                                    UserManager.getUser()?.userBase?.userCcq?.canWithdraw?.toDouble() ?: 0.0
                                } else if (list[position].payType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI || list[position].payType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI) {
                                    UserManager.getUser()?.userBase?.userBill?.rewardCanWithdraw?.toDouble() ?: 0.0
                                } else {
                                    UserManager.getUser()?.userBase?.userBill?.boxCanWithdraw?.toDouble() ?: 0.0
                                }
                        // Compared against the parent row's money total. For example, canWithdraw
                        // 10 against num 2 × sellingPrice 6 = 12 shows a toast and leaves the
                        // selection unchanged.
                        var sellPrice = num.toDouble() * (item.sellingPrice?.toDouble() ?: 0.00)

                        if (ban < sellPrice) {
                            ToastUtil.showToast(activity, "余额不足")
                            return@setOnItemClickListener
                        }
                    }

                    // Single selection within the sub-list, redrawn before the callback so the tag
                    // reflects the choice as the popup enables pay.
                    for (i in list.indices) {
                        list[i].isChecked = i == position
                    }
                    adapter.setNewData(list)
                    calback.invoke(list[position])
                }
            }
        }
    }



    /**
     * Renders one sub-option as a label, an icon and a selected tag driven by isChecked.
     */
    class PaymentMethodItemAdapter: BaseQuickAdapter<PaymentMethodBean,BaseViewHolder>(R.layout.layout_payment_method_item) {

        override fun convert(helper: BaseViewHolder?, item: PaymentMethodBean?) {
            if (helper == null || item == null) {
                return
            }

            var str = ""
            var iconRes = R.mipmap.pay_icon_guanggao_n

            // Balance shown in the label: commission types read canWithdraw, box types read
            // boxCanWithdraw, and every other type falls to rewardCanWithdraw. Only the
            // commission, reward and box labels display it.
            var moneyMayBe = if (item.payType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN || item.payType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN) {
                UserManager.getUser()?.userBase?.userCcq?.canWithdraw?.toDouble() ?: 0.00
            } else if (item.payType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX || item.payType == PaymentMethodBean.PAY_TYPE_ZUHE_BOX) {
                UserManager.getUser()?.userBase?.userBill?.boxCanWithdraw?.toDouble() ?: 0.00
            } else {
                UserManager.getUser()?.userBase?.userBill?.rewardCanWithdraw?.toDouble()?:0.00
            }

            when(item.payType){
                PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB -> {
                    str = "支付宝支付"
                    iconRes = R.mipmap.pt19xx_alipay
                }
                PaymentMethodBean.PAY_TYPE_XIANJIN_WX -> {
                    str = "微信支付"
                    iconRes = R.mipmap.pt19xx_wechat
                }
                PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN -> {
                    str = "银行卡"
                    iconRes = R.mipmap.wallet_icon_card_n
                }
                PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN -> {
                    str =  "余额支付（当前可支付佣金：￥${moneyMayBe}）"
                    iconRes = R.mipmap.pt19xx_alipay03
                }
                PaymentMethodBean.PAY_TYPE_XIANJIN_JILI -> {
                    str = "广告激励抵扣（当前广告激励：￥${moneyMayBe}）"
                    iconRes = R.mipmap.pay_icon_guanggao_n
                }
                PaymentMethodBean.PAY_TYPE_XIANJIN_BOX -> {
                    str = "盲盒抵扣（当前盲盒：￥${moneyMayBe}）"
                    iconRes = R.mipmap.pay_icon_guanggao_n
                }
                PaymentMethodBean.PAY_TYPE_JIFEN_ZFB -> {
                    str = "积分支付+支付宝支付"
                    iconRes = R.mipmap.pt19xx_alipay
                }
                PaymentMethodBean.PAY_TYPE_JIFEN_WX -> {
                    str = "积分支付+微信支付"
                    iconRes = R.mipmap.pt19xx_wechat
                }
                PaymentMethodBean.PAY_TYPE_JIFEN_YINLIAN -> {
                    str = "积分支付+银行卡"
                    iconRes = R.mipmap.wallet_icon_card_n
                }
                PaymentMethodBean.PAY_TYPE_ZUHE_ZFB -> {
                    str = "淘豆积分+支付宝支付"
                    iconRes = R.mipmap.pt19xx_alipay
                }
                PaymentMethodBean.PAY_TYPE_ZUHE_WX -> {
                    str = "淘豆积分+微信支付"
                    iconRes = R.mipmap.pt19xx_wechat
                }
                // The combined commission, reward and box types get a label only for payCat "2" or
                // "3"; other categories leave the label empty and the icon cleared.
                PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN -> {
                    if (item.payCat == "2") {
                        str = "余额支付（当前可支付佣金：￥${moneyMayBe}）"
                        iconRes = R.mipmap.pt19xx_alipay03
                    } else if (item.payCat == "3") {
                        str = "余额支付（当前可支付佣金：￥${moneyMayBe}）"
                        iconRes = R.mipmap.pt19xx_alipay03
                    } else {
                        iconRes = 0
                    }
                }
                PaymentMethodBean.PAY_TYPE_ZUHE_JILI -> {
                    if (item.payCat == "2") {
                        // payCat "2" sets no icon here, so the default initial icon is kept.
                        str = "广告激励抵扣（当前广告激励：￥${moneyMayBe}）"
                    } else if (item.payCat == "3") {
                        str = "广告激励抵扣（当前广告激励：￥${moneyMayBe}）"
                        iconRes = R.mipmap.pay_icon_guanggao_n
                    } else {
                        iconRes = 0
                    }
                }
                PaymentMethodBean.PAY_TYPE_ZUHE_BOX -> {
                    if (item.payCat == "2") {
                        // Neither category sets an icon for the box type, so the default initial
                        // icon is shown.
                        str = "盲盒抵扣（当前盲盒：￥${moneyMayBe}）"
                    } else if (item.payCat == "3") {
                        str = "盲盒抵扣（当前盲盒：￥${moneyMayBe}）"
                    } else {
                        iconRes = 0
                    }
                }
                else -> {
                    // Unknown types get icon resource 0, which clears any image left on a recycled
                    // holder, and an empty label.
                    iconRes = 0
                }

            }


            helper.setText(R.id.tvPayName,str)
            helper.getView<ImageView>(R.id.ivIcon).setImageResource(iconRes)
            // The tag's selected state mirrors isChecked, which the nested click handler sets
            // before rebinding.
            helper.getView<ImageView>(R.id.ivTag).isSelected = item.isChecked?:false
        }
    }

}
