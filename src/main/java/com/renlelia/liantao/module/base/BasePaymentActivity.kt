/*
 * Base activity that starts Alipay, WeChat app, WeChat mini-program, UnionPay or cashier payments
 * and reports outcomes to the abstract payResult as PAY_SUCCESS or UN_PAY. Alipay results come
 * back through a main-thread Handler, and WeChat app results arrive as an EventBus WechatPayEvent.
 * Cashier and UnionPay results arrive through onActivityResult, and deep-link returns through
 * onNewIntent. onCreate must run first: it registers with EventBus and sets msgApi, which
 * startWechatPay needs, and onDestroy unregisters. Subclasses call payAllType, which picks the
 * channel from the pay type, the order kind and PaymentMethodBean.isSandePay.
 */
package com.renlelia.liantao.module.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.event.WechatPayEvent
import com.renlelia.liantao.module.seckill.bean.OrderPayByWeChatRespond
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.quanetra.common.utils.ToastUtil
import com.unionpay.UPPayAssistEx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

public abstract class BasePaymentActivity : THZBaseActivity() {

    /**
     * UN_PAY covers failure, cancel and a missing client alike; subclasses compare payResult codes
     * against these two values.
     */
    var UN_PAY = 0x00000000
        private set
    val PAY_SUCCESS = 0x00000001
    /**
     * Request code whose onActivityResult data is read as a UnionPay outcome.
     */
    private val UNION_CODE = 0x0000000a

    /**
     * Created on the main thread with the activity, so handleMessage, and therefore payResult,
     * runs there even though the Alipay call runs on a worker thread.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            var payResult = UN_PAY
            val resultMap = msg.obj as Map<String, String>
            // Status 9000 counts as success and 6001 as a user cancel. Any other status shows the
            // returned memo and counts as UN_PAY.
            if ("9000" == resultMap["resultStatus"]) {
                showMsg("支付成功")
                payResult = PAY_SUCCESS
            } else if ("6001" == resultMap["resultStatus"]) {
                showMsg("取消支付")
                payResult = UN_PAY
            } else {
                showMsg(resultMap["memo"])
                payResult = UN_PAY
            }
            payResult(payResult)
        }
    }

    protected fun startAlipay(orderInfo: String) {
        // payV2 blocks until the Alipay flow finishes, so it runs on a new thread and its result
        // map is posted to mHandler. The what value is never read.
        val payRunnable = Runnable {
            val alipay = PayTask(mActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        val payThread = Thread(payRunnable)
        payThread.start()
    }

    lateinit var msgApi: IWXAPI

    protected fun startWechatPay(weChatOrder: OrderPayByWeChatRespond) {
        // A missing WeChat client is reported at once as UN_PAY. Otherwise the outcome arrives
        // later through wechatPayEvent.
        if (!msgApi.isWXAppInstalled) {
            showMsg("您还未安装微信客户端")
            payResult(UN_PAY)
            return
        }
        val request = PayReq()
        request.appId = weChatOrder.appid
        request.partnerId = weChatOrder.partnerid
        request.prepayId = weChatOrder.prepayid
        request.packageValue = weChatOrder.`package`
        request.nonceStr = weChatOrder.noncestr
        request.timeStamp = weChatOrder.timestamp
        request.sign = weChatOrder.sign
        request.signType = "MD5"
        msgApi.sendReq(request)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents that carry a data URI count as a payment return. A payCode of 2 means
        // success; any other or absent value means UN_PAY.
        if (intent != null) {
            val uri = intent.data
            if (uri != null) {
                val payCode = uri.getQueryParameter("payCode")
                if ("2" == payCode) {
                    payResult(PAY_SUCCESS)
                } else {
                    payResult(UN_PAY)
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Non-OK results are ignored, so closing the cashier screen without success produces no
        // payResult call.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            100 -> {
                if (data != null) {
                    val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo?
                    when {
                        // Without a token, the cashier result falls back to UnionPay using tradeNo
                        // and does nothing if tradeNo is also empty. With a token, it opens the
                        // WeChat mini program.
                        orderInfo == null || TextUtils.isEmpty(orderInfo.tokenId) -> {
                            if (!TextUtils.isEmpty(orderInfo?.tradeNo)) {
                                startUnionpay(this,
                                        orderInfo?.tradeNo
                                                ?: ""
                                )
                            }
                            return
                        }
                        else -> startWxPay(orderInfo)
                    }
                }
            }
            UNION_CODE -> {
                data ?: return
                val bundle = data.extras ?: return
                val str = bundle.getString("pay_result")
                val msg: String
                when {
                    // A missing pay_result only shows an error toast and does not call payResult.
                    // Success and cancel are matched case-insensitively.
                    str == null -> {
                        msg = "支付异常"
                    }
                    str.equals("success",true) -> {
                        msg = "支付成功"
                        payResult(PAY_SUCCESS)
                    }
                    str.equals("cancel",true) -> {
                        msg = "用户取消支付"
                        payResult(UN_PAY)
                    }
                    else -> {
                        msg = "支付失败"
                        payResult(UN_PAY)
                    }
                }
                ToastUtil.showToast(this, msg)
            }
        }
    }

    /**
     * Open so subclasses can change how UnionPay is started.
     */
    open fun startUnionpay(context: Context?, tradeNo: String?) {
        UPPayAssistEx.startPay(context, null, null, tradeNo, "00")
    }

    /**
     * 唤起微信小程序进行支付
     * @param orderInfo 微信支付订单信息
     */
    private fun startWxPay(orderInfo: OrderInfo) {
        // Uses a separate IWXAPI registered with the order's own app id, not the shared msgApi.
        val appId = orderInfo.wxAppId
        //微信统一下单获取到的信息
        val msgApi = WXAPIFactory.createWXAPI(this, appId)
        // 将该app注册到微信
        msgApi.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId // 填小程序原始id
        // pathUrl is joined directly to token_id=..., so it must already end in a query separator.
        req.path = "${orderInfo.pathUrl}token_id=${orderInfo.tokenId}" //拉起小程序页面的可带参路径，不填默认拉起小程序首页 用户支付成功后 返回地址
        // miniProgramType must be a numeric string, or toInt throws NumberFormatException.
        req.miniprogramType = orderInfo.miniProgramType.toInt()// 可选打开 开发版，体验版和正式版
        msgApi.sendReq(req)
    }

    /**
     * 支付（支付宝 微信）
     */
    protected fun payAllType(mPayType: String?, orderPayInfo: String, scpay: String, integer: Int? = null) {
        // The three order kinds differ only in which points-plus-WeChat type joins the WeChat
        // branch: JIFEN_WX_LJ for PINTUAN_OR_LTSTORE_1, JIFEN_WX_PT for PINTUAN_OR_LTSTORE_2, and
        // JIFEN_WX for anything else, null included. Every other pay type, including null, goes to
        // Alipay. When isSandePay is set, both paths use the cashier instead.
        when (integer) {
            PaymentMethodBean.PINTUAN_OR_LTSTORE_1 -> when (mPayType) {
                PaymentMethodBean.PAY_TYPE_XIANJIN_WX, PaymentMethodBean.PAY_TYPE_JIFEN_WX_LJ, PaymentMethodBean.PAY_TYPE_ZUHE_WX -> {
                    // The WeChat JSON is parsed before the isSandePay check, so it is parsed even
                    // when the cashier path does not use it.
                    val weChatOrder = Gson().fromJson(orderPayInfo, OrderPayByWeChatRespond::class.java)
                    if (PaymentMethodBean.isSandePay) {
                        cashierPay(orderPayInfo, scpay)
                    } else {
                        startWechatPay(weChatOrder)
                    }
                }
                else -> if (PaymentMethodBean.isSandePay) {
                    cashierPay(orderPayInfo, scpay)
                } else {
                    startAlipay(orderPayInfo)
                }
            }
            PaymentMethodBean.PINTUAN_OR_LTSTORE_2 -> when (mPayType) {
                PaymentMethodBean.PAY_TYPE_XIANJIN_WX, PaymentMethodBean.PAY_TYPE_JIFEN_WX_PT, PaymentMethodBean.PAY_TYPE_ZUHE_WX -> {
                    val weChatOrder = Gson().fromJson(orderPayInfo, OrderPayByWeChatRespond::class.java)
                    if (PaymentMethodBean.isSandePay) {
                        cashierPay(orderPayInfo, scpay)
                    } else {
                        startWechatPay(weChatOrder)
                    }
                }
                else -> if (PaymentMethodBean.isSandePay) {
                    cashierPay(orderPayInfo, scpay)
                } else {
                    startAlipay(orderPayInfo)
                }
            }
            else -> when (mPayType) {
                PaymentMethodBean.PAY_TYPE_XIANJIN_WX, PaymentMethodBean.PAY_TYPE_JIFEN_WX, PaymentMethodBean.PAY_TYPE_ZUHE_WX -> {
                    val weChatOrder = Gson().fromJson(orderPayInfo, OrderPayByWeChatRespond::class.java)
                    if (PaymentMethodBean.isSandePay) {
                        cashierPay(orderPayInfo, scpay)
                    } else {
                        startWechatPay(weChatOrder)
                    }
                }
                else -> if (PaymentMethodBean.isSandePay) {
                    cashierPay(orderPayInfo, scpay)
                } else {
                    startAlipay(orderPayInfo)
                }
            }
        }
    }


    protected fun cashierPay(orderJson: String, scpay: String) {
        var orderJson = orderJson
        // Every occurrence of the text scpay in the order JSON, key names included, is replaced by
        // the given value before the JSON is handed to the cashier.
        orderJson = orderJson.replace("scpay", scpay)
        PayUtil.CashierPay(this, orderJson)
    }


    protected fun showMsg(msg: String?) {
        showMsg(msg, 0)
    }

    private fun showMsg(msg: String?, resourceId: Int) {
        // Null or empty messages show no toast.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showLong("$msg", resourceId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration needs the @Subscribe method below and is balanced by the unregister in
        // onDestroy.
        EventBus.getDefault().register(this)
        // Sets msgApi before any startWechatPay call can read it.
        msgApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", false)
        msgApi.registerApp("WECHAT_APP_ID_PLACEHOLDER")
    }



    /**
     * Forwards the result code carried by a WechatPayEvent to payResult unchanged.
     */
    @Subscribe
    fun wechatPayEvent(wechatPayEvent: WechatPayEvent) {
        payResult(wechatPayEvent.payResult)

    }


    /**
     * Receives PAY_SUCCESS or UN_PAY from the handlers above, or whatever code a WechatPayEvent
     * carries.
     */
    protected abstract fun payResult(payResult: Int)


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
