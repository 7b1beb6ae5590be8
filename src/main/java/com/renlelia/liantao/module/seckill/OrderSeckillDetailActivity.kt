/*
 * Shows one flash-sale order, picked by the trade id passed in the launch intent, and lets the
 * user pay for it, confirm receipt, view logistics and copy numbers. Every network call is built
 * with buildRequest and answered in onResponseSuccess or onRequestFailed, which branch on the
 * request path. An order-detail reply fills orderInfo, and updateOrderInfo then redraws every
 * state-dependent view and restarts the countdown. Paying runs from the method popup, which sets
 * mPayType and payCat, through getPayInfo and an optional password dialog to a POST; its reply is
 * matched against mSeckillPayApi, so getPayInfo must set that field first. Payment success,
 * confirmed receipt and countdown expiry all reload the order and post UpdateSeckillOrderEvent.
 */
package com.renlelia.liantao.module.seckill

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.event.UpdateSeckillOrderEvent
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.BasePaymentActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.renlelia.liantao.module.seckill.bean.event.UpdateAssetsEvent
import com.renlelia.liantao.widget.PaymentMethodPopupwindow
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.utils.Utils

import kotlinx.android.synthetic.main.activity_order_seckill_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The screen depends on BasePaymentActivity for the request helpers, the loading bar, payAllType
 * and the PAY_SUCCESS code.
 */
class OrderSeckillDetailActivity : BasePaymentActivity() {

    /**
     * Read lazily from the extra that startActivity stores under TRADE_ID; it is null if the
     * activity was started without that extra.
     */
    val tradeId: String? by lazy { intent.getStringExtra(TRADE_ID) }

    /**
     * Only one timer is kept; updateOrderInfo cancels the previous one before it may start a new
     * one, and onDestroy cancels it.
     */
    var countDownTimer: CountDownTimer? = null

    private var mPayType: String? = null

    /**
     * Built here from a null mPayType, then rebuilt in getPayInfo before each payment so that
     * onResponseSuccess can match the POST reply by this path.
     */
    private var mSeckillPayApi = PaymentMethodBean.getMallOrderPayApi(mPayType)

    private var payCat: String? = null

    /**
     * Set in onRequestFailed and read by the retry button of showPayPwdErrorTip, so a retry
     * repeats the action whose password was rejected.
     */
    private var isConfirmReceiptPwdError = false

    var orderInfo: OrderInfoResponse? = null

    /**
     * Holds the state description template; for states "1" and "4" it contains %s, which the
     * countdown fills on each tick.
     */
    var stateDes: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_seckill_detail)
        initToolbar("订单详情")

        BarUtils.setStatusBarLightMode(this, false)

        //待付款隐藏订单号
        llOrderNo.setVisibleOrGone(false)
        //虚线
        viewLine.setVisibleOrGone(false)
        // The popup offers methods built from the order's payCat, bean amount and pay price; its
        // callback stores the chosen type and category, then starts payment.
        tvPay?.setOnClickListener {

            val paymentMethods = OrderPaymentUtils.getPayMentInfo(orderInfo?.payCat, orderInfo?.allPayCCQ, orderInfo?.payPrice)
            PaymentMethodPopupwindow(mActivity, paymentMethods, orderInfo?.isPayCcqBoolean!!) { payType, payCat ->
                this.mPayType = payType
                this.payCat = payCat
                getPayInfo()
            }

        }

        tvCustomerServices?.setOnClickListener { view ->
            showLoadingBar()
            ActivityHelper.openContactActivity(view.context, UserManager.user?.userBase)
            dismissLoadingBar()
        }
        tvConfirmReceipt?.setOnClickListener {
            // The dialog's first action opens the password-change screen; the second sends the
            // entered password with the receipt confirmation.
            TradPasswordDialog(mActivity, "",
                    { ActivityHelper.openModifyManagerPassword(mActivity) },
                    { password ->
                        confirmReceipt(orderInfo?.tradeId.toString(), password)
                    })
        }
        tvLogistics?.setOnClickListener {
            // orderInfo stays null until the first detail reply is parsed, so the logistics screen
            // cannot open before then.
            if (orderInfo != null) {
                LogiticsActivity.start(mActivity, orderInfo!!)
            } else {
                showMsg("请稍后再试！")
            }

        }
        tvCopy.setOnClickListener {
            // Copies whatever the view shows, which updateOrderInfo fills only when payState is
            // not "1".
            val copy = tvOrderNo.text.toString()
            ClipboardUtils.copyText(copy)
            showMsg("复制成功")
        }
        tvCopyLogisticsNo.setOnClickListener {
            val copy = tvLogisticsNo.text.toString()
            ClipboardUtils.copyText(copy)
            showMsg("复制成功")
        }

        // Both requests start together, and every reply callback dismisses the loading bar, so it
        // may close when the first of the two replies arrives.
        getOrderDetail(true)
        requestBillInfo()
    }

    /**
     * Pass false for background refreshes (after payment, receipt or countdown end) so no loading
     * bar appears; the reply is handled in onResponseSuccess.
     */
    fun getOrderDetail(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }
        buildRequest("/mallActivity/orderDetails").also {
            it.addParam("tradeId", tradeId)
        }.executeGetRequest()
    }

    fun getPayInfo() {
        // Recomputed here so the path matched in onResponseSuccess is the one this request is
        // actually sent to.
        mSeckillPayApi = PaymentMethodBean.getMallOrderPayApi(mPayType)
        buildRequest(mSeckillPayApi).also {
            it.addParam("orderNo", tradeId.toString())
            it.addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
            it.addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
            it.addParam("payCat", payCat.toString())
        }.apply {
            // Categories "2" and "3" always need the trade password; it is added as an MD5 hash
            // only after the dialog is confirmed, so nothing is sent if the user cancels.
            if (payCat == "2" || payCat == "3") {
                TradPasswordDialog(mActivity, null, false,
                        { ActivityHelper.openModifyManagerPassword(this@OrderSeckillDetailActivity) },
                        { password ->
                            showLoadingBar()
                            addParam("adminPassword", password.md5())
                            executePostRequest()
                        })

            } else {
                // For cash payments, only these three PAY_TYPE_XIANJIN types need the password;
                // any other type posts straight away.
                if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX) {
                    TradPasswordDialog(this@OrderSeckillDetailActivity, null, false,
                            { ActivityHelper.openModifyManagerPassword(this@OrderSeckillDetailActivity) },
                            { password ->
                                showLoadingBar()
                                addParam("adminPassword", password.md5())
                                executePostRequest()
                            },
                            {})

                } else {
                    showLoadingBar()
                    executePostRequest()
                }
            }
        }
    }

    /**
     * The password is hashed with md5 before sending; on success onResponseSuccess reloads the
     * order, and on code 697 the retry reopens this dialog.
     */
    fun confirmReceipt(tradeId: String, password: String) {
        buildRequest("/mallActivity/confirmReceipt").also {
            it.addParam("tradeId", tradeId.toString())
            it.addParam("password", password.md5())
        }.executePostRequest()
    }


    /**
     * Cancelling first stops a timer from an earlier reply from running beside the new one.
     */
    private fun updateOrderInfo() {
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        tvStateText.text = getStateStr(orderInfo?.payState.toString())
        stateDes = getDesByState(orderInfo?.payState.toString())
        tvStateDesc.text = stateDes
        var countTime = 0L

        // Milliseconds left until expireTime; for example, an expiry 90 seconds away gives about
        // 90000, and a missing expiry leaves 0, so no timer starts.
        orderInfo?.expireTime?.let {
            countTime = TimeUtils.string2Millis(it) - System.currentTimeMillis()
        }
        // Only state "1" (payment deadline) and state "4" (auto-confirm of receipt) have a
        // countdown, and only when more than one second remains.
        if (orderInfo?.payState == "1" || orderInfo?.payState == "4") {
            if (countTime > 1000) {
                countDownTimer = object : CountDownTimer(countTime, 1000) {
                    var timestr: String = ""
                    override fun onTick(millisUntilFinished: Long) {
                        // State "1" formats the time with getCountTimeByLong and state "4" with
                        // millis2FitTimeSpan at precision 4; the result replaces %s in stateDes on
                        // each one-second tick.
                        if (orderInfo?.payState == "1") {
                            timestr = Utils.getCountTimeByLong(millisUntilFinished)
                        } else {
                            timestr = Utils.millis2FitTimeSpan(millisUntilFinished, 4)
                        }
                        tvStateDesc.text = String.format(stateDes, timestr)
                    }

                    // When time runs out the order is reloaded without a loading bar, so the
                    // server's new state replaces the countdown.
                    override fun onFinish() {
                        getOrderDetail(false)
                        EventBus.getDefault().post(UpdateSeckillOrderEvent())
                    }
                }.start()
            }

        }

        ivStateIcon.setImageResource(getStateIcon(orderInfo?.payState.toString()))
        tvUsername.text = orderInfo?.shippingName
        tvPhone.text = orderInfo?.shippingPhone
        tvAddress.text = orderInfo?.cityName + orderInfo?.address

        ivCommodity?.loadImageRound(orderInfo?.itemPic.toString(), 6f)
        tvCommodityTitle?.text = orderInfo?.itemTitle
        tvCommodityPrice?.text = "¥${orderInfo?.sellingPrice}"
        tvBuyNum?.text = "x ${orderInfo?.itemNum}"
        // Line total is selling price times quantity, with a missing value counted as 0.0; for
        // example, "12.5" and "2" give 25.0 before format2.
        tvCommodityTotalPrice?.text =
                "¥${((orderInfo?.sellingPrice?.toDouble() ?: 0.0) * (orderInfo?.itemNum?.toDouble() ?: 0.0)).format2()}"
        tvCommodityFreight?.text = "¥${(orderInfo?.freight?.toDouble() ?: 0.0).format2()}"
        // Category "1" shows the cash amount alone; "2" and "3" add the bean amount in grey; any
        // other or missing category leaves the text null.
        val payPrice = orderInfo?.payCat?.let {
            when (it) {
                "1" -> SpannableStringUtil.getBuilder("¥${(orderInfo?.payPrice?.toDouble() ?: 0.0).format2()}").create()
                "2" -> {
                    SpannableStringUtil
                            .getBuilder("¥${(orderInfo?.payPrice?.toDouble() ?: 0.0).format2()}")
                            .append("""(另付:淘豆${orderInfo?.allPayCCQ})""")
                            .setForegroundColor(Color.parseColor("#666666"))
                            .create()
                }
                "3" -> {
                    SpannableStringUtil
                            .getBuilder("¥${(orderInfo?.payPrice?.toDouble() ?: 0.0).format2()}")
                            .append("""(另付:淘豆${orderInfo?.allPayCCQ})""")
                            .setForegroundColor(Color.parseColor("#666666"))
                            .create()
                }
                else -> null
            }
        }
        tvCommodityRealPay.text = payPrice

        // States "1" and "3" label the amount as payable; every other state labels it as paid.
        val title = when (orderInfo?.payState) {
            "1" -> "应付"
            "3" -> "应付"
            else -> "实付"
        }
        tvCommodityRealPayTitle.text = title

        llPayArea?.setVisibleOrGone(orderInfo?.payState == "1")
        //支付方式
        //现金支付
        llCashPayment.setVisibleOrGone(orderInfo?.payCat == "1")
        //积分支付
        llPointsPayment.setVisibleOrGone(orderInfo?.payCat == "2")
        //混合支付
        llUnionPayment.setVisibleOrGone(orderInfo?.payCat == "3")
        // Each payment-method row shows only the pay price and bean amount for its own category,
        // matching the row visibilities set just above.
        if (orderInfo?.payCat == "1") {
            tvCash.text = "(¥${orderInfo?.payPrice})"
        }
        if (orderInfo?.payCat == "2") {
            val payPrice1 = "¥${orderInfo?.payPrice}"
            val payPrice2 = "淘豆 ${orderInfo?.allPayCCQ}"
            tvPoints.text = "($payPrice1" + " + " + payPrice2 + ")"
        }
        if (orderInfo?.payCat == "3") {
            val payPrice1 = "¥${orderInfo?.payPrice}"
            val payPrice2 = "淘豆 ${orderInfo?.allPayCCQ}"
            tvUnionPayment.text = "($payPrice1" + " + " + payPrice2 + ")"
        }

        //待付款隐藏订单号
        colOrderNoArea?.setVisibleOrGone(orderInfo?.payState != "1")
        // This block also runs when payState is null, because null is not "1", so the order fields
        // are filled then too.
        orderInfo?.payState.let {
            if (it != "1") {
                tvOrderNo.text = orderInfo?.tradeId
                tvCreateDate.text = orderInfo?.createTime
                tvPayDate.text = orderInfo?.earningTime
                tvSendDate.text = orderInfo?.expressTime
                tvLogisticsCompany.text = orderInfo?.logisticsCompany
                tvLogisticsNo.text = orderInfo?.logisticsNo
                tvDealDate.text = orderInfo?.updateTime
            }
        }

        // Ship date, courier and tracking number show in states "4" and "5"; the completion date
        // shows only in "5".
        llSendDate?.setVisibleOrGone(orderInfo?.payState == "4" || orderInfo?.payState == "5")
        llLogisticsCompany?.setVisibleOrGone(orderInfo?.payState == "4" || orderInfo?.payState == "5")
        lllogisticsNo?.setVisibleOrGone(orderInfo?.payState == "4" || orderInfo?.payState == "5")
        llDealDate?.setVisibleOrGone(orderInfo?.payState == "5")

        llPaying?.setVisibleOrGone(orderInfo?.payState == "1")
        // In state "1" the receiving bar is invisible but still takes space; state "5" then hides
        // it fully.
        llReceiving?.setVisibleOrINVISIBLE(orderInfo?.payState != "1")
        if (orderInfo?.payState == "5") {
            llReceiving.visibility = View.GONE
        }

        tvLogistics.setVisibleOrGone(orderInfo?.payState == "4")
        tvConfirmReceipt.setVisibleOrGone(orderInfo?.payState == "4")
        //只要是积分，就显示该区
        //是否有佣金区
        llommissionArea?.setVisibleOrGone(if (orderInfo?.payCat == "2") true else orderInfo?.isCommission == "1")
        llCommissionStatus?.let { it.setVisibleOrGone(orderInfo?.payCat != "2") }
        if (orderInfo?.payCat == "2") {
            tvCommission?.text = "*积分支付订单不计算佣金"
        } else {
            if (orderInfo?.isCommission == "1") {
                // The commission comes from PriceCalculateHelper.prize using the pay price and
                // commission rate, each taken as 0.0 when missing.
                val commission = PriceCalculateHelper.getInstance().prize(orderInfo?.payPrice?.toDouble() ?: 0.0, orderInfo?.commissionRate?.toDouble() ?: 0.0)
                tvCommission?.text = "¥${commission.format2()}"
                // settleState "2" shows the actual, credited commission; any other value,
                // including null, shows the estimated, not yet credited one.
                tvCommissionTitle?.text = when (orderInfo?.settleState) {
                    "0" -> "预估佣金："
                    "2" -> "实际佣金："
                    else -> "预估佣金："
                }
                tvCommissionStatus?.text = when (orderInfo?.settleState) {
                    "0" -> "未到账"
                    "2" -> "已到账"
                    else -> "未到账"
                }
            }
        }
    }

    /**
     * Unknown states show the raw code after a prefix, so new server states still display
     * something.
     */
    private fun getStateStr(state: String): String {
        return when (state) {
            "1" -> "待付款"
            "2" -> "已付款"
            "3" -> "已取消"
            "4" -> "卖家已发货"
            "5" -> "已收货"
            "6" -> "已退款"
            else -> "订单状态:${state}"
        }
    }

    /**
     * The "1" and "4" entries keep %s for the countdown; if no timer starts, the text is shown as
     * it is.
     */
    private fun getDesByState(state: String): String {
        return when (state) {
            "1" -> "请在%s内支付，逾期订单将自动取消"
            "2" -> "感谢您的订单，我们将第一时间处理"
            "3" -> "交易已关闭"
            "4" -> "还剩%s自动确认收货"
            "5" -> "交易成功"
            "6" -> "订单已退款"
            else -> "订单状态描述:${state}"
        }
    }

    /**
     * States "5" and "3" share one icon; every unlisted state falls back to the last one.
     */
    private fun getStateIcon(state: String): Int {
        return when (state) {
            "1" -> R.mipmap.pt19xx_hc_02
            "4" -> R.mipmap.order_seckill_hc
            "5", "3" -> R.mipmap.pt19xx_gb_04
            else -> R.mipmap.pt19xx_hc_fk03
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {

        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // If parsing fails, the error is reported to the crash reporter and an empty instance is
        // built by reflection, so updateOrderInfo still runs and the screen redraws from empty
        // fields.
        if (request.matchGet("/mallActivity/orderDetails")) {
            orderInfo = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg
                        + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                OrderInfoResponse::class.java.newInstance()
            }
            updateOrderInfo()
        } else if (request.matchPost(mSeckillPayApi)) {
            // These six pay types end with this reply, so success is reported at once; other types
            // get a payload string that payAllType hands to the external payment flow.
            if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN
                    || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI
                    || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_BOX) {
                payResult(PAY_SUCCESS)
                ToastUtil.showToast(this, "支付成功")
            } else {
                val orderPayInfo: String = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg
                            + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    String::class.java.newInstance()
                }
                payAllType(mPayType, orderPayInfo, "seckilldetail")
            }
        } else if (request.matchPost("/mallActivity/confirmReceipt")) {
            getOrderDetail(false)
            EventBus.getDefault().post(UpdateSeckillOrderEvent())
        } else if (request.matchGet("/bill/info")) {
            val userCcqBean = Gson().fromJson(response.data, UserCcqBean::class.java)
            //更新淘豆
            UserManager.user?.userBase?.userCcq = userCcqBean
        }
    }

    /**
     * Hides the loading bar after the base class has handled the error.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response) {
        dismissLoadingBar()
        // Code 697 marks a rejected password; the message comes from the reply data, and the
        // dialog's default text is used when that cannot be parsed.
        if (rep.code == 697) {
            // Remembers which action failed so the retry button either reopens the receipt dialog
            // or calls getPayInfo again.
            isConfirmReceiptPwdError = request?.matchPost("/mallActivity/confirmReceipt") == true
            val tipMsg: String? = try {
                Gson().fromJson(rep.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + rep.code + ",msg:" + rep.msg
                        + ",eMessage:" + e.message + ",data:" + rep.data, e))
                e.printStackTrace()
                null
            }
            showPayPwdErrorTip(tipMsg)
        } else {
            super.onRequestFailed(request, rep)
        }
    }

    private fun showPayPwdErrorTip(tipMsg: String?) {
        val msg = tipMsg ?: "支付密码错误，请重试"
        // The first button opens the password-change screen; the second retries using the choice
        // stored in isConfirmReceiptPwdError.
        CommonDialog().showDialog(
                this, msg, null, getString(R.string.forget_pwd), getString(R.string.retry),
                { ActivityHelper.openModifyManagerPassword(this) },
                { if (isConfirmReceiptPwdError) tvConfirmReceipt.performClick() else getPayInfo() })
    }


    /**
     * Called directly for the six balance pay types and presumably by the base payment flow for
     * the others; only success reloads and posts the update event.
     */
    override fun payResult(payResult: Int) {
        if (payResult == PAY_SUCCESS) {
            getOrderDetail(false)
            EventBus.getDefault().post(UpdateSeckillOrderEvent())
        }
    }

    private fun requestBillInfo() {
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * On each UpdateAssetsEvent delivered to this activity, the balance is fetched again so the
     * cached user stays current.
     */
    @Subscribe(sticky = false)
    fun updateAssetsEvent(events: UpdateAssetsEvent) {
        requestBillInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a late onFinish from reloading data or posting events after the screen
        // is gone.
        countDownTimer?.cancel()
    }

    companion object {
        const val TRADE_ID = "trade_id"

        /**
         * The only shown way to start the screen; it stores tradeId under TRADE_ID, which the lazy
         * tradeId property reads back.
         */
        fun startActivity(context: Context, tradeId: String) {
            val intent = Intent(context, OrderSeckillDetailActivity::class.java)
            intent.putExtra(TRADE_ID, tradeId)
            context.startActivity(intent)
        }
    }

}
