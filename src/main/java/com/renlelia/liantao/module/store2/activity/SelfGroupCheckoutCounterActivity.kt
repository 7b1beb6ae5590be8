/*
 * Runs the checkout screen for a group order: it loads the order, shows its amounts, lets the user
 * pick one payment channel, submits the payment and routes the result. onCreate wires the
 * listeners, then initData shows any order passed as JSON in the intent, refetches it by id if one
 * was given, and requests the bill info. Server responses come back through onResponseSuccess,
 * which dispatches on the request path. setPayStatus keeps exactly one channel checked and turns
 * the channel number plus the order's payCat into mPayType, which getPayInfo and the pay-response
 * branch both read. Pressing back or the toolbar arrow asks the user to cancel the order before
 * the screen closes.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.model.store.PayGroupOrderDto
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.BasePaymentActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.seckill.OrderSeckillListActivity
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.LogUtils
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.layout_self_group_checkout_counter.*

class SelfGroupCheckoutCounterActivity : BasePaymentActivity() {

    companion object {
        const val ORDER_INFO = "order_info"
        const val ORDER_ID = "order_id"
        const val IS_FROM_ORDER = "is_from_order"//是否从订单列表详情过来

        /**
         * This overload always passes isFromOrder = true, so the screen opened this way just
         * finishes after paying.
         */
        fun start(context: Context, goodDetailBean: OrderInfoResponse?, groupOrderId: String?) = start(context, goodDetailBean, groupOrderId, true)
        /**
         * A null orderInfo or orderId is left out of the intent. initData then finds no JSON to
         * parse and no id to fetch.
         */
        fun start(context: Context, orderInfo: OrderInfoResponse?, orderId: String?, isFromOrder: Boolean? = true, orderType: String? = null) {
            val intent = Intent(context, SelfGroupCheckoutCounterActivity::class.java)
            if (orderInfo != null) {
                intent.putExtra(ORDER_INFO, Gson().toJson(orderInfo))
            }
            if (orderId != null) {
                intent.putExtra(ORDER_ID, orderId)
            }
            intent.putExtra(IS_FROM_ORDER, isFromOrder)
            context.startActivity(intent)
        }
    }

    // Request paths; onResponseSuccess matches responses against these same strings, so a path
    // must stay identical in both places.
    private val mGroupOrderPayApi = "/mall/order/group/orderToPay"
    private val mGroupOrderDetailApi = "/mall/order/group/orderDetail"
    private val mCancelGroupOrderApi = "/mall/order/group/cancelOrderGroup"

    //订单详情，支付也用的这个
    private var mOrderInfo: OrderInfoResponse? = null
    // Null until the first setPayStatus call. It becomes an empty string when payCat is not "1",
    // "2" or "3", or when the channel number is unknown.
    var mPayType: String? = null
    private var mOrderId: String? = null

    // Holds the one-shot timer from backUp so that onDestroy can stop it.
    private var mDisposable: Disposable? = null

    // Defaults to true when the extra is absent. When it is false, gotoOrderList and
    // gotoOrderDetail open the self-group order list before finishing.
    val isFromOrder by lazy { intent.getBooleanExtra(IS_FROM_ORDER, true) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_self_group_checkout_counter)
        initToolbar("收银台", View.OnClickListener {
            backUp()
        })
        // The listeners read mOrderInfo when clicked, not when wired, so they use the order from
        // the detail response that arrives later.
        clickLisenter()
        initData()

        //广告激励
        val user = UserManager.getUser()
        // Read from the cached user; a missing user or bill shows 0.0.
        val tjrReward = user?.userBase?.userBill?.rewardCanWithdraw?.toDouble() ?: 0.0
        tvJiLiWithdraw.text = "广告激励抵扣（当前广告激励￥$tjrReward）"

        tvBoxWithdraw.text = "盲盒抵扣（当前盲盒￥${(UserManager.getUser()?.userBase?.userBill?.boxCanWithdraw?.toDouble()
                ?: 0.0)}）"
    }

    // On confirm, posts a cancel for childTradeId (an empty string when there is no order) and
    // closes one second later without waiting for the reply. The negative button does nothing.
    private fun backUp() {
        CommonDialog.showDialog(this, "温馨提示", "返回后取消订单，是否确认返回", "取消", "确认", {
            showLoadingBar()
            val request = buildRequest(mCancelGroupOrderApi)
            request.addParam("childTradeId", mOrderInfo?.childTradeId ?: "")
            request.executePostRequest()
            loge("*********发送请求取消订单")

            // intervalRange(start 0, count 1, delay 1, period 1, SECONDS) emits the single value 0
            // after one second, so finish runs exactly once.
            mDisposable = Observable.intervalRange(0, 1, 1, 1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe {
                        finish()
                    }

        }, {

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a pending finish from firing after the activity is already destroyed.
        mDisposable?.dispose()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consumes the back key so the cancel dialog appears instead of an immediate close; every
        // other key falls through to the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            backUp()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    // Each channel's row and checkbox map to the same channel number. Balance-backed channels 3, 4
    // and 5 first compare payPrice with the matching balance. The check is strict, so price 10.0
    // against balance 10.0 is allowed.
    private fun clickLisenter() {
        llAlipay?.setOnClickListener {
            setPayStatus(1)
        }
        cbAlipay?.setOnClickListener {
            setPayStatus(1)
        }
        llWechat?.setOnClickListener {
            setPayStatus(2)
        }
        cbWechat?.setOnClickListener {
            setPayStatus(2)
        }
        llYinLianPay?.setOnClickListener {
            setPayStatus(PaymentMethodBean.NUM_PAY_YINLIAN)
        }
        cbYinLianPay?.setOnClickListener {
            setPayStatus(PaymentMethodBean.NUM_PAY_YINLIAN)
        }
        // Channel 3 uses userCcq.canWithdraw, which the /bill/info response replaces with fresh
        // data.
        cbYePay?.setOnClickListener {
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userCcq?.canWithdraw?.toDouble()
                            ?: 0.0)) {
                // Clicking the checkbox has already toggled it, so it is unchecked again; the row
                // branch below needs no undo, and the earlier selection stays.
                cbYePay?.isChecked = false
                ToastUtil.showToast(this, "余额不足")
            } else {
                setPayStatus(3)
            }
        }
        llYePay?.setOnClickListener {
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userCcq?.canWithdraw?.toDouble()
                            ?: 0.0)) {
                ToastUtil.showToast(this, "余额不足")
            } else {
                setPayStatus(3)
            }
        }

        // Channel 4 checks the order against rewardCanWithdraw.
        cbJiLiPay?.setOnClickListener {
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userBill?.rewardCanWithdraw?.toDouble()
                            ?: 0.0)) {
                cbJiLiPay?.isChecked = false
                ToastUtil.showToast(this, "广告激励不足")
            } else {
                setPayStatus(4)
            }
        }
        llJiLiPay?.setOnClickListener {
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userBill?.rewardCanWithdraw?.toDouble()
                            ?: 0.0)) {
                ToastUtil.showToast(this, "广告激励不足")
            } else {
                setPayStatus(4)
            }
        }

        //盲盒
        cbBoxPay?.setOnClickListener {
            // Channel 5 checks the order against boxCanWithdraw.
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userBill?.boxCanWithdraw?.toDouble()
                            ?: 0.0)) {
                cbBoxPay?.isChecked = false
                ToastUtil.showToast(this, "盲盒不足")
            } else {
                setPayStatus(5)
            }
        }
        llBoxPay?.setOnClickListener {
            if ((mOrderInfo?.payPrice?.toDouble()
                            ?: 0.0) > (UserManager.getUser()?.userBase?.userBill?.boxCanWithdraw?.toDouble()
                            ?: 0.0)) {
                ToastUtil.showToast(this, "盲盒不足")
            } else {
                setPayStatus(5)
            }
        }

        tvSubmit?.setOnClickListener {
            getPayInfo()
        }
    }

    // The chosen channel's row and checkbox are disabled, so clicking them again cannot clear the
    // only selection; every other channel is re-enabled and unchecked.
    private fun setPayStatus(chooseType: Int) {
        llAlipay.isEnabled = chooseType != 1
        cbAlipay.isEnabled = chooseType != 1
        cbAlipay.isChecked = chooseType == 1
        llWechat.isEnabled = chooseType != 2
        cbWechat.isEnabled = chooseType != 2
        cbWechat.isChecked = chooseType == 2

        llYePay.isEnabled = chooseType != 3
        cbYePay.isEnabled = chooseType != 3
        cbYePay.isChecked = chooseType == 3

        llJiLiPay.isEnabled = chooseType != 4
        cbJiLiPay.isEnabled = chooseType != 4
        cbJiLiPay.isChecked = chooseType == 4

        llBoxPay.isEnabled = chooseType != 5
        cbBoxPay.isEnabled = chooseType != 5
        cbBoxPay.isChecked = chooseType == 5

        llYinLianPay.isEnabled = chooseType != PaymentMethodBean.NUM_PAY_YINLIAN
        cbYinLianPay.isEnabled = chooseType != PaymentMethodBean.NUM_PAY_YINLIAN
        cbYinLianPay.isChecked = chooseType == PaymentMethodBean.NUM_PAY_YINLIAN
        // Example: payCat "2" with chooseType 4 gives PAY_TYPE_ZUHE_JILI. While mOrderInfo is
        // null, any choice gives an empty string.
        mPayType = when (mOrderInfo?.payCat) {
            "1" -> {
                //现金支付方式
                when (chooseType) {
                    1 -> PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB//"现金支付：支付宝"
                    2 -> PaymentMethodBean.PAY_TYPE_XIANJIN_WX//"现金支付：微信"
                    3 -> PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN//"现金支付：佣金"
                    4 -> PaymentMethodBean.PAY_TYPE_XIANJIN_JILI//"现金支付：激励"
                    5 -> PaymentMethodBean.PAY_TYPE_XIANJIN_BOX//"现金支付：盲盒"
                    PaymentMethodBean.NUM_PAY_YINLIAN -> PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN//"现金支付：银联"
                    else -> ""
                }
            }
            "2", "3" -> {
                //组合支付方式
                when (chooseType) {
                    1 -> PaymentMethodBean.PAY_TYPE_JIFEN_ZFB_PT//"积分+用金支付：积分+支付宝"
                    2 -> PaymentMethodBean.PAY_TYPE_JIFEN_WX_PT//"积分+用金支付：积分+微信"
                    3 -> PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN//"组合支付：积分+佣金"
                    4 -> PaymentMethodBean.PAY_TYPE_ZUHE_JILI//"组合支付：积分+激励"
                    5 -> PaymentMethodBean.PAY_TYPE_ZUHE_BOX//"组合支付：积分+盲盒"
                    PaymentMethodBean.NUM_PAY_YINLIAN -> PaymentMethodBean.PAY_TYPE_JIFEN_YINLIAN//"组合支付：积分+银联"
                    else -> ""
                }
            }
            else -> ""
        }
    }

    // The JSON copy is shown at once. If an id was also passed, the detail response later
    // overwrites mOrderInfo and redraws the screen.
    private fun initData() {
        val orderJson = intent.getStringExtra(ORDER_INFO)
        if (!TextUtils.isEmpty(orderJson)) {
            mOrderInfo = Gson().fromJson(orderJson, OrderInfoResponse::class.java)
        }
        // With a null order this does nothing, and tvSubmit keeps its layout state.
        updateOrderInfo(mOrderInfo)

        mOrderId = intent.getStringExtra(ORDER_ID)
        mOrderId?.let {
            getOrderInfo(it)
        }

        requestBillInfo()
    }

    // The response refreshes the cached userCcq and the balance label in onResponseSuccess.
    private fun requestBillInfo() {
        val request = buildRequest("/bill/info")
        request.executeGetRequest()
    }

    // Each call resets the selection to channel 1. A detail response that arrives after the user
    // chose another channel therefore switches the choice back to channel 1.
    private fun updateOrderInfo(orderInfo: OrderInfoResponse?) {
        orderInfo?.let {
            tvTradeId?.text = it.tradeId
            tvPayType?.text = it.selfGroupPayCatStr
            tvOrderAmount?.text = it.selfGroupPayPriceStr
            tvRealPay?.text = SpannableStringUtil.getBuilder("实付")
            .setForegroundColor(ContextCompat.getColor(mActivity, R.color.color_ff2f2f))
            .append(it.selfGroupPayPriceStr)
            .create()
            // Runs after mOrderInfo is assigned by both callers, so mPayType is computed from this
            // order's payCat.
            setPayStatus(1)
            tvSubmit?.isEnabled = true
            //根据是否享受CCQ优惠，显示
            tvIsGiveCcq?.setVisibleOrGone(it.isGiveCcq == "2")
        }
    }

    private fun getOrderInfo(orderId: String) {
        // The loading bar is dismissed in whichever of onResponseSuccess, onRequestFailed or
        // onError runs.
        showLoadingBar()
        val request = buildRequest(mGroupOrderDetailApi)
        request.addParam("id", orderId)
        request.executePostRequest()
    }

    // The channel code and the ali/wx product code are both derived from mPayType through
    // PaymentMethodBean helpers with the PINTUAN_OR_LTSTORE_2 scene.
    private fun getPayInfo() {
        val request = buildRequest(mGroupOrderPayApi)
        val requestBody = PayGroupOrderDto(
                mOrderInfo?.childTradeId,
                mOrderInfo?.payCat,
                PaymentMethodBean.getSanDeOrOtherPayType(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_2),
                aliOrWxProductCode = PaymentMethodBean.getAliOrWxProductCode(mPayType, PaymentMethodBean.PINTUAN_OR_LTSTORE_2)
        )
        LogUtils.err("支付:" + Gson().toJson(requestBody))
        // A trade password is required for every payCat "2"/"3" order, and for cash orders paid
        // from commission, reward or box balance. Only cash orders paid through Alipay, WeChat or
        // UnionPay are posted straight away.
        if (mOrderInfo?.payCat == "2" || mOrderInfo?.payCat == "3" || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN
                || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI
                || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX) {
            // The entered password is MD5-hashed into adminPassword before posting. Dismissing the
            // dialog routes through gotoOrderDetail.
            TradPasswordDialog(this, null, false, isCanclePayPWD = {
                ActivityHelper.openModifyManagerPassword(this)
            }, onClickListener = { payPwd ->
                showLoadingBar()
                requestBody.adminPassword = payPwd.md5()
                request.executePostJsonRequest(Gson().toJson(requestBody))
            }, onDissmiss = {
                gotoOrderDetail(mOrderInfo?.tradeId.toString())
            })
        } else {
            showLoadingBar()
            request.executePostJsonRequest(Gson().toJson(requestBody))
        }
    }

    // Called by BasePaymentActivity after a third-party payment, and directly from the
    // balance-payment branch of onResponseSuccess.
    override fun payResult(payResult: Int) {
        gotoOrderList(payResult)
    }

    /**
     * 跳转到订单列表
     */
    private fun gotoOrderList(payResult: Int) {
        // When isFromOrder is true, any result just finishes. Otherwise UN_PAY shows a toast and
        // keeps the screen open, and any other result opens the self-group order list first.
        loge("收银台支付结果：" + isFromOrder + "   >" + payResult + "  >" + UN_PAY)
        if (!isFromOrder) {
            if (payResult == UN_PAY) {
                ToastUtil.showToast(this, "未支付")
                return
            }
            OrderSeckillListActivity.startActivityOnSelfGroup(mActivity)
        }
        finish()
    }

    /**
     * 跳转到拼团订单列表
     */
    private fun gotoOrderDetail(tradeId: String) {
        // Same routing as gotoOrderList, except that the payment result is not checked.
        if (!isFromOrder) {
            OrderSeckillListActivity.startActivityOnSelfGroup(mActivity)
        }
        finish()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        // Responses are matched by HTTP method as well as path. The pay request is sent as a JSON
        // body, so it is matched with matchPostJson.
        when {
            request.matchPost(mGroupOrderDetailApi) -> {
                // A parse failure is reported to CrashReport and replaced by an empty
                // OrderInfoResponse created through its no-argument constructor. That empty order
                // is still stored and displayed.
                val res = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                    e.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                mOrderInfo = res
                updateOrderInfo(res)
            }
            request.matchPostJson(mGroupOrderPayApi) -> {
                // For commission, reward or box payments, the server response itself is the
                // completion, so success is reported without a third-party step.
                if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN
                        || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN
                        || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI
                        || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI
                        || mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_BOX
                        || mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_BOX) {
                    //佣金、激励、盲盒支付成功
                    payResult(PAY_SUCCESS)
                    ToastUtil.showToast(this, "支付成功")
                } else {
                    // Other channels return a payment string in data, which payAllType hands to
                    // the third-party payment flow for mPayType.
                    val res = try {
                        Gson().fromJson(response.data, String::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                        CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                        e.printStackTrace()
                        String::class.java.newInstance()
                    }
                    //调起第三方支付
                    payAllType(mPayType, res, "selfgroup", PaymentMethodBean.PINTUAN_OR_LTSTORE_2)
                }
            }
            request.matchGet("/bill/info") -> {
                // Replaces the cached userCcq, so later channel-3 balance checks compare against
                // this fresh value.
                val costResponse = Gson().fromJson(response.data, UserCcqBean::class.java)
                //更新提现cc
                UserManager.getUser()?.userBase?.userCcq = costResponse
                val tjrReward = costResponse.canWithdraw?.toDouble() ?: 0.0
                tvCanWithdraw.text = "余额支付（当前可支付佣金￥$tjrReward）"
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        // Failure code 1020 opens the prompt to set a payment password; other codes get only the
        // base handling.
        when (rep?.code) {
            1020 -> {
                showSettingPwdTip()
            }
        }
    }

    private fun showSettingPwdTip() {
        // The cancel button only closes the dialog; confirm opens the password-setting screen.
        CommonDialog.showDialog(this, "温馨提示", "您未设置支付密码，是否前往设置支付密码？", "取消", "确定", {
            ActivityHelper.openModifyManagerPassword(this)
        })
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Dismissing here too keeps the loading bar from staying up after a network error.
        dismissLoadingBar()
    }
}
