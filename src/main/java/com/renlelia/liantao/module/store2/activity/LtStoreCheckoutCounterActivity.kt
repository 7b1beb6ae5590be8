/*
 * Checkout screen for a store order: it shows the order's number, pay category and amount, lets
 * the user pick one of the llAlipay, llWechat or llYinLianPay rows, and submits a pay request.
 * onCreate calls initData, which fills the views from the JSON order extra and also fetches the
 * order detail when an order id was passed. onResponseSuccess routes each reply by its endpoint
 * path: detail replies replace mOrderInfo and refresh the views, and pay replies pass the payload
 * to payAllType from the base class, whose payResult callback then closes the screen. When
 * ORDER_TYPE is TYPE_GROUP, the screen uses the group endpoints, sends a JSON body and makes back
 * navigation confirm a cancellation first.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.model.store.PayGroupOrderDto
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.BasePaymentActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class LtStoreCheckoutCounterActivity : BasePaymentActivity() {
    private var mOrderId: String? = null
    /**
     * Pay type code that setPayStatus derives from the chosen row and the order's payCat. It stays
     * null until updateOrderInfo has run, and it is empty when the chosen code has no mapping.
     */
    var mPayType: String? = null
    private var mOrderInfo: OrderInfoResponse? = null
    private var mDisposable: Disposable? = null
    /**
     * These paths are both the request targets and the keys that onResponseSuccess matches replies
     * against, so renaming one changes both.
     */
    private val mNormalOrderPayApi = "/street/order/orderpay"
    private val mGroupOrderPayApi = "/street/order/group/orderToPay"
    private val mNormalOrderDetailApi = "/street/order/details"
    private val mGroupOrderDetailApi = "/street/order/group/orderDetail"
    private val mCancelGroupOrderApi = "/street/order/group/cancelOrderGroup"

    /**
     * Falls back to an empty string when the extra is absent, so any value other than TYPE_GROUP
     * takes the normal-order path.
     */
    private val mOrderType by lazy {
        intent?.getStringExtra(ORDER_TYPE) ?: ""
    }

    /**
     * Defaults to true. When it is false, gotoOrderList and gotoOrderDetail open the verify screen
     * before finishing.
     */
    val isFromOrder by lazy {
        intent.getBooleanExtra(IS_FROM_ORDER, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_lt_store_checkout_counter)
        // Only group orders route the toolbar back action through backUp's cancel confirmation.
        if (mOrderType == TYPE_GROUP){
            initToolbar("收银台"){backUp()}
        }else{
            initToolbar("收银台")
        }
        clickLisenter()
        initData()
    }

    companion object {
        const val ORDER_INFO = "order_info"
        const val ORDER_ID = "order_id"
        const val IS_FROM_ORDER = "is_from_order"
        const val ORDER_TYPE = "order_type"
        const val TYPE_GROUP = "TYPE_GROUP"

        /*
        * isFromOrder:是否作为最后一步
        * */
        fun start(context: Context, orderInfo: OrderInfoResponse?, orderId: String?, isFromOrder:Boolean? = true,orderType:String? = null) {
            val intent = Intent(context, LtStoreCheckoutCounterActivity::class.java)
            if(orderInfo != null){
                intent.putExtra(ORDER_INFO, Gson().toJson(orderInfo))
            }
            if(orderId != null){
                intent.putExtra(ORDER_ID, orderId)
            }
            intent.putExtra(IS_FROM_ORDER, isFromOrder)
            intent.putExtra(ORDER_TYPE, orderType)
            context.startActivity(intent)
        }
    }

    private fun backUp(){
        // The confirm action sends the cancel request and then closes the screen after a
        // one-second timer, without waiting for a reply. No branch in onResponseSuccess handles
        // the cancel reply. The cancel action does nothing in this method.
        CommonDialog.showDialog(this, "温馨提示", "返回后取消订单，是否确认返回", "取消", "确认",{
            showLoadingBar()
            val request = buildRequest(mCancelGroupOrderApi)
            // An empty childTradeId is sent if the order info never arrived.
            request.addParam("childTradeId", mOrderInfo?.childTradeId ?: "")
            request.executePostRequest()
            loge("*********发送请求取消订单")

            // intervalRange(0, 1, 1, 1, SECONDS) emits one item after a one-second delay. Keeping
            // the Disposable lets onDestroy stop the timer before it can call finish on a
            // destroyed activity.
            mDisposable = Observable.intervalRange(0, 1, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe{
                        loge("*********关闭页面")
                        finish()
                    }
        }) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the pending close timer, if backUp started one.
        mDisposable?.dispose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key is consumed for group orders and goes through the same
        // confirmation as the toolbar. Normal orders get the default behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK && mOrderType == TYPE_GROUP){
            backUp()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }


    /**
     * Each row and its checkbox both call setPayStatus with the same code (1, 2 or
     * NUM_PAY_YINLIAN), so tapping either one selects that method.
     */
    private fun clickLisenter() {
        findViewById<LinearLayout>(R.id.llAlipay)?.setOnClickListener {
            setPayStatus(1)

        }
        findViewById<CheckBox>(R.id.cbAlipay)?.setOnClickListener {
            setPayStatus(1)
        }

        findViewById<LinearLayout>(R.id.llWechat)?.setOnClickListener {
            setPayStatus(2)
        }
        findViewById<CheckBox>(R.id.cbWechat)?.setOnClickListener {
            setPayStatus(2)
        }

        findViewById<LinearLayout>(R.id.llYinLianPay)?.setOnClickListener {
            setPayStatus(PaymentMethodBean.NUM_PAY_YINLIAN)
        }
        findViewById<CheckBox>(R.id.cbYinLianPay)?.setOnClickListener {
            setPayStatus(PaymentMethodBean.NUM_PAY_YINLIAN)
        }

        findViewById<TextView>(R.id.tvSubmit)?.setOnClickListener {
            getPayInfo()
        }
    }

    //切换支付宝/微信，并按订单是积分还是现金设置支付类型
    private fun setPayStatus(isWechatPay: Boolean) {
        // This overload touches only the first two rows and leaves the llYinLianPay row as it is.
        // The selected row is disabled so it cannot be tapped again, and the other row is enabled.
        findViewById<LinearLayout>(R.id.llAlipay).isEnabled = isWechatPay
        findViewById<CheckBox>(R.id.cbAlipay).isEnabled = isWechatPay
        findViewById<CheckBox>(R.id.cbAlipay).isChecked = !isWechatPay

        findViewById<CheckBox>(R.id.cbWechat).isChecked = isWechatPay
        findViewById<LinearLayout>(R.id.llWechat).isEnabled = !isWechatPay
        findViewById<CheckBox>(R.id.cbWechat).isEnabled = !isWechatPay

        // payCat "1" selects the XIANJIN codes. Any other value, including null, selects the JIFEN
        // _LJ codes.
        mPayType = if (mOrderInfo?.payCat == "1") {
            //现金
            if (isWechatPay) {
                PaymentMethodBean.PAY_TYPE_XIANJIN_WX
            } else {
                PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB
            }
        } else {
            //积分
            if (isWechatPay) {
                PaymentMethodBean.PAY_TYPE_JIFEN_WX_LJ
            } else {
                PaymentMethodBean.PAY_TYPE_JIFEN_ZFB_LJ
            }
        }
    }

    /**
     * The chosen row ends up checked and disabled, and the other rows end up unchecked and
     * enabled. For example, chooseType 2 checks and disables llWechat and re-enables llAlipay and
     * llYinLianPay.
     */
    private fun setPayStatus(chooseType: Int) {
        findViewById<LinearLayout>(R.id.llAlipay).isEnabled = chooseType != 1
        findViewById<CheckBox>(R.id.cbAlipay).isEnabled = chooseType != 1
        findViewById<CheckBox>(R.id.cbAlipay).isChecked = chooseType == 1

        findViewById<LinearLayout>(R.id.llWechat).isEnabled = chooseType != 2
        findViewById<CheckBox>(R.id.cbWechat).isEnabled = chooseType != 2
        findViewById<CheckBox>(R.id.cbWechat).isChecked = chooseType == 2

        findViewById<LinearLayout>(R.id.llYinLianPay).isEnabled = chooseType != PaymentMethodBean.NUM_PAY_YINLIAN
        findViewById<CheckBox>(R.id.cbYinLianPay).isEnabled = chooseType != PaymentMethodBean.NUM_PAY_YINLIAN
        findViewById<CheckBox>(R.id.cbYinLianPay).isChecked = chooseType == PaymentMethodBean.NUM_PAY_YINLIAN

        // payCat "1" maps to the XIANJIN codes, and anything else maps to the JIFEN/ZUHE codes.
        // For example, payCat "2" with chooseType 1 gives PAY_TYPE_JIFEN_ZFB, and an unmatched
        // chooseType gives "".
        mPayType = when (mOrderInfo?.payCat) {
            "1" -> {
                //现金
                when (chooseType) {
                    1 -> PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB
                    2 -> PaymentMethodBean.PAY_TYPE_XIANJIN_WX
                    3 -> PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN
                    4 -> PaymentMethodBean.PAY_TYPE_XIANJIN_JILI
                    5 -> PaymentMethodBean.PAY_TYPE_XIANJIN_BOX
                    PaymentMethodBean.NUM_PAY_YINLIAN -> PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN
                    else -> ""
                }
            }
            else -> {
                //积分
                when (chooseType) {
                    1 -> PaymentMethodBean.PAY_TYPE_JIFEN_ZFB
                    2 -> PaymentMethodBean.PAY_TYPE_JIFEN_WX
                    3 -> PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN
                    4 -> PaymentMethodBean.PAY_TYPE_ZUHE_JILI
                    5 -> PaymentMethodBean.PAY_TYPE_ZUHE_BOX
                    PaymentMethodBean.NUM_PAY_YINLIAN -> PaymentMethodBean.PAY_TYPE_JIFEN_YINLIAN
                    else -> ""
                }
            }
        }
    }

    private fun initData() {
        // The extra is shown at once. If an order id is also present, the detail request later
        // overwrites mOrderInfo and the views, so both sources can apply in turn.
        val orderInfoStr = intent.getStringExtra(ORDER_INFO)
        if (!TextUtils.isEmpty(orderInfoStr)) {
            mOrderInfo = Gson().fromJson(orderInfoStr, OrderInfoResponse::class.java)
        }
        mOrderInfo?.let {
            updateOrderInfo(it)
        }

        mOrderId = intent.getStringExtra(ORDER_ID)
        mOrderId?.let {
            getOrderInfo(it)
        }
    }

    private fun updateOrderInfo(orderInfo: OrderInfoResponse?) {
        orderInfo?.let {
            findViewById<TextView>(R.id.tvTradeId)?.text = it.tradeId
            findViewById<TextView>(R.id.tvPayType)?.text = it.payCatStr
            findViewById<TextView>(R.id.tvOrderAmount)?.text = it.payPriceStr
            findViewById<TextView>(R.id.tvRealPay)?.text = SpannableStringUtil.getBuilder("实付")
                    .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_ff2f2f))
                    .append(it.payPriceStr)
                    .create()

            // setPayStatus(1) first resets all three rows, including llYinLianPay. The Boolean
            // overload then selects WeChat only when the order's payType is a WeChat code and
            // otherwise selects Alipay. It also overwrites mPayType, so for example payCat "2"
            // ends with PAY_TYPE_JIFEN_ZFB_LJ rather than PAY_TYPE_JIFEN_ZFB.
            setPayStatus(1)
            setPayStatus(it.payType == PaymentMethodBean.PAY_TYPE_XIANJIN_WX ||
                    it.payType == PaymentMethodBean.PAY_TYPE_JIFEN_WX_LJ)
            // The submit view is enabled here, after order info has been applied.
            findViewById<TextView>(R.id.tvSubmit)?.isEnabled = true

            // The tvIsGiveCcq view is visible only when isGiveCcq is "2" and is gone otherwise.
            findViewById<TextView>(R.id.tvIsGiveCcq)?.setVisibleOrGone(it.isGiveCcq == "2")
        }
    }

    private fun getOrderInfo(orderId: String) {
        showLoadingBar()
        // The reply arrives in the first branch of onResponseSuccess. The loading bar is dismissed
        // there or in onRequestFailed or onError.
        val request = buildRequest(if (mOrderType == TYPE_GROUP) mGroupOrderDetailApi else mNormalOrderDetailApi)
        request.addParam("id", orderId)
        request.executePostRequest()
    }

    /*
    * 提交订单
    * */
    private fun getPayInfo() {
        // Group orders post a PayGroupOrderDto as JSON, and normal orders post form params. Both
        // convert mPayType through the same PaymentMethodBean helpers with PINTUAN_OR_LTSTORE_1.
        if (mOrderType == TYPE_GROUP){
            val request = buildRequest(mGroupOrderPayApi)
            val dto = PayGroupOrderDto(
                    mOrderInfo?.childTradeId,
                    mOrderInfo?.payCat,
                    PaymentMethodBean.getSanDeOrOtherPayType(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_1),
                    productCode = PaymentMethodBean.getAliOrWxProductCode(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_1))
            //payCat为3时，需要管理员密码
            if (mOrderInfo?.payCat.orEmpty() == "3") {
                // When payCat is "3", the request is held until the password dialog confirms. The
                // entered password is md5-hashed into adminPassword before sending. Cancelling
                // leaves through gotoOrderDetail, and the extra listener opens the
                // manager-password screen.
                TradPasswordDialog(this, null, false, listener = {
                    ActivityHelper.openModifyManagerPassword(this)
                }, onConfirmClickListener = {pwd ->
                    showLoadingBar()
                    dto.adminPassword = pwd.md5()
                    request.executePostJsonRequest(Gson().toJson(dto))
                },onCancelClickListener = { gotoOrderDetail(mOrderInfo?.tradeId.toString()) })

            } else {
                showLoadingBar()
                loge("params:${Gson().toJson(dto)}__$dto")
                request.executePostJsonRequest(Gson().toJson(dto))
            }

        }else {
            // The normal flow's form keys are orderNo, payCat, payType and productCode.
            val request = buildRequest(mNormalOrderPayApi)
            request.addParam("orderNo", mOrderInfo?.tradeId)
            request.addParam("payCat", mOrderInfo?.payCat.toString())
            request.addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_1))
            request.addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_1))

            //payCat为3时，需要管理员密码
            if (mOrderInfo?.payCat.orEmpty() == "3") {
                // Same password gate as the group branch, but the hash is added as a form param
                // instead of a DTO field.
                TradPasswordDialog(this, null, false, listener = {
                    ActivityHelper.openModifyManagerPassword(this)
                }, onConfirmClickListener = {pwd ->
                    showLoadingBar()
                    request.addParam("adminPassword", pwd.md5())
                    request.executePostRequest()
                },onCancelClickListener = { gotoOrderDetail(mOrderInfo?.tradeId.toString()) })

            } else {
                showLoadingBar()
                request.executePostRequest()
            }
        }

    }


    /**
     * The base class reports the pay outcome here, and it is forwarded to the screen-closing
     * logic.
     */
    override fun payResult(payResult: Int) {
        gotoOrderList(payResult)
    }

    private fun gotoOrderList(payResult: Int){
        loge("收银台支付结果：${isFromOrder}  >${mOrderType}  >${TYPE_GROUP}  >${payResult}  >${UN_PAY}")
        // When isFromOrder is true, the screen just finishes. When it is false, the verify screen
        // opens with "GROUP" or "NORMAL" first. A group order whose result equals UN_PAY returns
        // early, so the checkout stays open.
        if (!isFromOrder){
            if (mOrderType == TYPE_GROUP){
                if (payResult == UN_PAY){
                     return
                }
                ActivityHelper.openVerifyActivity(mActivity, "GROUP")
            }else{
                ActivityHelper.openVerifyActivity(mActivity, "NORMAL")
            }
        }
        finish()
    }

    private fun gotoOrderDetail(tradeId: String){
        // Same navigation as gotoOrderList, but with no UN_PAY check, so the screen always
        // finishes.
        if (!isFromOrder){
            if (mOrderType == TYPE_GROUP){
                ActivityHelper.openVerifyActivity(mActivity, "GROUP")
            }else{
                ActivityHelper.openVerifyActivity(mActivity, "NORMAL")
            }
        }
        finish()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // The loading bar is dismissed for every successful reply before the reply is routed by
        // endpoint.
        dismissLoadingBar()
        when {
            request.matchPost(mNormalOrderDetailApi) ||
            request.matchPost(mGroupOrderDetailApi)->{
                // On a parse failure, the error is reported to Bugly with a scene tag and an empty
                // OrderInfoResponse from its no-arg constructor is used, so the views show that
                // object's defaults.
                mOrderInfo = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                updateOrderInfo(mOrderInfo)
            }

            // The group pay request was sent as a JSON body, so its reply is matched with
            // matchPostJson. The normal pay reply is matched with matchPost.
            request.matchPostJson(mGroupOrderPayApi) -> {
                // The payload is read as a string. On a parse failure, a new String instance is
                // passed on instead.
                val orderPayInfo = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                // The base class's payAllType receives the chosen pay type, the payload, the
                // "ltstore" tag and PINTUAN_OR_LTSTORE_1 to start payment.
                payAllType(mPayType, orderPayInfo, "ltstore", PaymentMethodBean.PINTUAN_OR_LTSTORE_1)
            }
            request.matchPost(mNormalOrderPayApi)->{
                val orderPayInfo = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                payAllType(mPayType, orderPayInfo, "ltstore", PaymentMethodBean.PINTUAN_OR_LTSTORE_1)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only delegates to the base class, which may handle results from payment screens.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Clears the loading bar when a request fails, so it does not stay up.
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Same for transport errors.
        dismissLoadingBar()
    }
}
