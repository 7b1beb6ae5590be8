/*
 * Looks up a single order by the number the user types. Submit sends the number as a POST to
 * "/order/forget". A successful reply is parsed from JSON with Gson and drawn into the order card.
 * A failed lookup on that path shows a one-button dialog instead. Any edit to the number hides the
 * card and shows the empty image again, so an old result never sits beside a changed number.
 */
package com.renlelia.liantao.module.order

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.extension.textStr
import com.quanetra.common.network.THZRequest

class MyOrderRetrieveOrderActivity : THZBaseActivity() {
    /**
     * Turns tkStatus codes 1 to 3 into display labels; any other code finds no entry, so tvStatus
     * gets null text.
     */
    private val statusMap = mapOf(1 to "已完成", 2 to "已付款", 3 to "已失效")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.order_retrieve_order)
        initToolbar("找回订单")
        BarUtils.setStatusBarLightMode(this, true)
        setStatusBarTranslucent()

        findViewById<EditText>(R.id.etOrderNo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs on every edit, clearing included, so the previous card stays hidden
                // until a new successful response calls setdata.
                findViewById<ImageView>(R.id.ivEmpty).setVisibleOrGone(true)
                findViewById<View>(R.id.orderArea).setVisibleOrGone(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        findViewById<SuperTextView>(R.id.stSubmit).setOnClickListener {
           val data = findViewById<EditText>(R.id.etOrderNo).textStr
            // Only null or empty text is refused; whitespace-only input such as "   " is still
            // sent.
            if (data.isNullOrEmpty()){
                ToastUtils.showShort("订单号不能为空")
            }else{
                request(data)
            }
        }
    }

    private fun request(orderNum: String?) {
        // This path must match the one checked in onRequestFailed and onResponseSuccess, or its
        // results fall through to the base handlers.
        buildRequest("/order/forget")
                .apply { addParam("orderNum", orderNum) }
                .executePostRequest()

    }

    private var mData: UserCommissionRecordBean? = null
    /**
     * Called only from onResponseSuccess. It makes the card visible, fills every field from the
     * record and rebinds the action buttons.
     */
    private fun setdata(data: UserCommissionRecordBean) {
        mData = data
        findViewById<ImageView>(R.id.ivEmpty).setVisibleOrGone(false)
        findViewById<View>(R.id.orderArea).setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPlatFrom).text = data.orderName
        findViewById<TextView>(R.id.tvOrder).text = data.orderNo

        findViewById<View>(R.id.orderArea).findViewById<TextView>(R.id.tvGoodsTitle).text = data.title
        findViewById<TextView>(R.id.tvStatus).text = statusMap[data.tkStatus]
        findViewById<TextView>(R.id.tvCreateTime).text = "创建时间：${data.createDate}"
        findViewById<TextView>(R.id.tvPrize).text = "奖 +${data.totalCommissionFee}"
        findViewById<TextView>(R.id.tvPrice).text = data.payPrice.toString()
        findViewById<TextView>(R.id.tvIntoAccount).text = data.payPrice.toString()
        // INVISIBLE rather than GONE keeps the view's space in the layout when tkStatus is not 1.
        findViewById<TextView>(R.id.tvIntoAccount).setVisibleOrINVISIBLE(data.tkStatus == 1)
        // Shown for tkStatus 3, or tkStatus 1 with status 3; for example, tkStatus 1 with status 2
        // hides it.
        findViewById<SuperTextView>(R.id.tvRemoveOrder).setVisibleOrGone(data.tkStatus == 3 || (data.tkStatus == 1 && data.status == 3))
        findViewById<SuperTextView>(R.id.tvRemoveOrder).setOnClickListener(::clickRemove)
        findViewById<SuperTextView>(R.id.tvAgainBuy).setOnClickListener(::clickAgainBuy)
        findViewById<SuperTextView>(R.id.stCopy).setOnClickListener { clickCopy() }
        // Either branch replaces the tvIntoAccount text set above; status 3 picks the fixed label,
        // and any other status shows payPrice inside the label.
        if (data.status != 3) {
            findViewById<TextView>(R.id.tvIntoAccount).text = "预计到账时间：${data.payPrice}"
        } else {
            findViewById<TextView>(R.id.tvIntoAccount).text = "已到帐"
        }
        findViewById<ImageView>(R.id.ivImage).loadImage(data.pictUrl)
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        // A null request, or a failure on any other path, goes to the base handler; the lookup
        // path always gets the not-found dialog, whatever rep holds.
        if (request == null || !request.matchPost("/order/forget")) {
            super.onRequestFailed(request, rep)
            return
        } else {
            val dialog = NormalDialog(this)
            dialog.style(NormalDialog.STYLE_ONE)
            dialog.isTitleShow(false)
            dialog.content("抱歉,没有找到您的订单")
            dialog.btnText("好")
            dialog.btnTextColor(getColorEx(R.color.color4975CD))
            // The single button only closes the dialog, so the typed number stays for the user to
            // edit and resubmit.
            dialog.setOnBtnClickL {
                dialog.dismiss()
            }
            dialog.show()
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // Base handling runs first for every response; only lookup replies are then parsed here.
        super.onResponseSuccess(request, response)
        when {
            request.matchPost("/order/forget") -> {
                val data = Gson().fromJson<UserCommissionRecordBean>(response.data, UserCommissionRecordBean::class.java)
                setdata(data)
            }
        }
    }

    private fun clickRemove(it: View?) {

    }

    private fun clickCopy() {

    }

    private fun clickAgainBuy(it: View?) {

    }
}
