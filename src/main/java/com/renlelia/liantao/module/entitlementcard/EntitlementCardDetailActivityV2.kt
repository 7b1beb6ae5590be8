/*
 * Shows one entitlement card, loaded by the id in the launching intent, and lets the user exchange
 * it either by paying cash or by spending points after entering a trade password. onCreate sets up
 * the refresh layout and the buttons, then calls getData, which sends the details request. Every
 * reply arrives in onResponseSuccess, which checks the request path and then redraws the screen,
 * sends the next use or pay-order request, or passes the order number to payAllType. mData holds
 * the last parsed details and gates the exchange buttons. mPayType carries the method picked in
 * the bottom sheet through to the pay-order request, and payResult ends the cash path.
 */
package com.renlelia.liantao.module.entitlementcard

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.entitlementcard.EntitlementCardResponse
import com.renlelia.liantao.business.model.event.UpdateEntitlementEvent
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshExPaymentActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.renlelia.liantao.widget.CommonTipDialog
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil
import com.zzhoujay.richtext.RichText

import org.greenrobot.eventbus.EventBus

/**
 * 权益卡详情 - 权益详情
 */
class EntitlementCardDetailActivityV2 : THZSmartRefreshExPaymentActivity() {

    /**
     * Built once, on the first call to showPaymentMethod, and reused after that; onDestroy
     * dismisses it and drops the reference.
     */
    private var payDialog: BottomSheetDialog? = null
    /**
     * Set only by the rows of the payment sheet. It keeps its value between sheet openings and is
     * read by getPayInfo and payAllType when the pay-order reply arrives.
     */
    private var mPayType: String? = null
    /**
     * Read from the extra that start() puts under CARD_ID. It is used both for the details request
     * and for the cash-path exchange request.
     */
    val cardId by lazy { intent.getStringExtra(CARD_ID) }
    val colorE2231A by lazy { ContextCompat.getColor(mActivity, R.color.colorE2231A) }
    val color_F8E4A3 by lazy { ContextCompat.getColor(mActivity, R.color.color_F8E4A3) }
    val color_A84928 by lazy { ContextCompat.getColor(mActivity, R.color.color_A84928) }
    val screenWidth by lazy { ScreenUtils.getScreenWidth() }

    companion object {
        const val CARD_ID = "card_id"

        /**
         * Preferred way to open this screen, because it supplies the card id that the lazy cardId
         * field needs.
         */
        fun start(mContext: Context, cardId: String) {
            val intent = Intent(mContext, EntitlementCardDetailActivityV2::class.java).apply {
                putExtra(CARD_ID, cardId)
            }
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.active_entitlement_detail_v2)

        initToolbar("权益卡详情")
        BarUtils.setStatusBarLightMode(this, false)

        // The refresh layout must be registered before setSwipeLayout and the getRefreshLayout
        // calls below, because they work on it. Load-more is turned off because this screen shows
        // a single record.
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))

        setSwipeLayout()
        getRefreshLayout()?.setEnableLoadMore(false)
        getRefreshLayout()?.setRefreshHeader(MaterialHeader(mActivity))

        initClickLisenter()

        // true shows the loading bar on the first load. The bar and the refresh header are cleared
        // in whichever of the success, failure or error callbacks fires.
        getData(true)

    }

    /**
     * Called with the outcome of payAllType. On success it posts UpdateEntitlementEvent(2) and
     * closes the screen; any other result shows a not-paid toast and stays open.
     */
    override fun payResult(payResult: Int) {
        if (payResult == PAY_SUCCESS) {
            EventBus.getDefault().post(UpdateEntitlementEvent(2))
            finish()
        } else {
            ToastUtil.showToast(this, "未支付")
        }
    }

    /**
     * Null until the first details reply is parsed. Until then both exchange buttons do nothing,
     * because their listeners run only when mData is non-null.
     */
    var mData: EntitlementCardResponse? = null

    private fun initClickLisenter() {
        findViewById<ImageView>(R.id.ivExchange)?.setOnClickListener {
            mData?.run { exchange(mData!!) }
        }
        findViewById<TextView>(R.id.tvExchange)?.setOnClickListener {
            mData?.run { exchange(mData!!) }
        }
    }

    /**
     * cardType "3" is the cash path: after confirmation the payment sheet opens and the exchange
     * is sent without a password. Any other cardType is the points path: after confirmation the
     * password dialog opens and the exchange is sent with the entered password and data.id.
     * roleType 1 swaps the benefit label for the fixed promotion text.
     */
    private fun exchange(data: EntitlementCardResponse) {
        if (data.cardType == "3") {
            //立即购买
            val tyStr = when (data.roleType) {
                1 -> {
                    "推广大使" + "(${data.effectiveDays}天)"
                }
                else -> {
                    "${data.cardTypeName}" + "(${data.memberGradeName}·${data.effectiveDays}天)"
                }
            }
            var sKPay = SpannableStringUtil.getBuilder("您确定要使用 ")
                    .append("￥${(data.ccq?.toDouble() ?: 0.0).format2()}").setForegroundColor(colorE2231A)
                    .append("来兑换这张权益卡吗？该权益卡包含权益为：")
                    .append(tyStr).setForegroundColor(colorE2231A)
                    .append("。")
                    .create()
            // The first lambda ("think again") does nothing. The second opens the payment sheet,
            // so the exchange request waits until a method is picked and tvPay is tapped.
            CommonTipDialog.showDialog(mActivity, false, null, "兑换提醒", sKPay
                    , "再想想", "确定兑换", {}, {
                //选择支付方式
                showPaymentMethod()
            })
        } else {
            //生成订单
            CommonTipDialog.showDialog(mActivity, false, null, "兑换提醒", SpannableStringUtil.getBuilder("您确定要使用淘豆积分")
                    .append("${(data.ccq?.toDouble() ?: 0.0).format6()}").setForegroundColor(colorE2231A)
                    .append("来兑换这张权益卡吗？该权益卡包含权益为：")
                    .append("${data.cardTypeName}" + "(${data.memberGradeName}·${data.effectiveDays}天)").setForegroundColor(colorE2231A)
                    .append("。")
                    .create(), "再想想", "确定兑换", {}, {
                //输入密码
                TradPasswordDialog(mActivity, null, false, {
                    // First callback of the password dialog: opens the screen for changing the
                    // password.
                    ActivityHelper.openModifyManagerPassword(this)
                }, {
                    // Second callback of the password dialog: receives the entered password and
                    // starts the exchange for this card's id.
                    equityCardExchange(it, "${data.id}")
                })
            })
        }
    }

    /**
     * With isShowDialog false the loading bar is skipped. Either way the details request is sent
     * again, and its reply replaces mData.
     */
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog) {
            showLoadingBar()
        }
        equityCardDetails(cardId)
    }

    private fun equityCardDetails(cardId: String) {
        val mHttpRequest = buildRequest("/equityCard/details")
        mHttpRequest.addParam("id", cardId)
        mHttpRequest.executeGetRequest()
    }


    /**
     * A non-null password is hashed with the md5 extension before it is added, so the plain text
     * is never sent. The cash path passes null, which leaves the parameter out entirely.
     */
    private fun equityCardExchange(passWord: String?, cardId: String) {
        showLoadingBar()
        val request = buildRequest("/equityCard/exchange")
        if (passWord != null) {
            request.addParam("passWord", passWord.md5())
        }
        request.addParam("cardId", cardId)
        request.executeGetRequest()
    }

    /**
     * Sent only from the success dialog after a cardType "1" exchange. It uses the id returned by
     * the exchange reply, not the screen's cardId.
     */
    private fun equityCardUse(id: String) {
        showLoadingBar()
        val request = buildRequest("/equityCard/use")
        request.addParam("id", id)
        request.executeGetRequest()
    }

    @SuppressLint("SetTextI18n")
    private fun updateDetail() {

        // Names of 8 or more characters get an 18sp font. For example, a 7-character name keeps
        // the layout's size and an 8-character name shrinks; a null name counts as length 0.
        if ((mData?.name?.length ?: 0) >= 8) {
            findViewById<TextView>(R.id.tvCardName).textSize = 18f
        }
        findViewById<TextView>(R.id.tvCardName).setSafeText(mData?.name)
        RichText.fromHtml(mData?.descriptionStr).into(findViewById(R.id.tvDesc))
        when (mData?.roleType) {
            1 -> {
                findViewById<TextView>(R.id.tvCardType).setSafeText("推广大使" + "(${mData?.effectiveDays}天)")
            }
            else -> {
                findViewById<TextView>(R.id.tvCardType).setSafeText("${mData?.cardTypeName}" + "(${mData?.memberGradeName}·${mData?.effectiveDays}天)")
            }
        }

        // The elvis applies before the comparison, so this reads as (taskCcq as double, or 0.0) >
        // 0. "12.5" shows the reward block, while null or non-numeric text becomes 0.0 and hides
        // it.
        if (mData?.taskCcq?.toDoubleOrNull() ?: 0.0 > 0) {
            findViewById<LinearLayout>(R.id.llGiveAway).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvReward).setSafeText("·总奖励：${mData?.taskCcq}淘豆")
            findViewById<TextView>(R.id.tvTaskCycle).setSafeText("·任务周期：${mData?.period}天")
        } else {
            findViewById<LinearLayout>(R.id.llGiveAway).visibility = View.GONE
        }

        if (!mData?.limitStartTime.isNullOrEmpty()) {
            // Only the text before the first space is shown, so a value like "<day> <time>" shows
            // just "<day>". A value with no space is shown whole.
            findViewById<TextView>(R.id.tvRegisterCondition).setSafeText("·${mData?.limitStartTime?.split(" ")?.get(0)}后注册的用户可以兑换")
            findViewById<TextView>(R.id.tvRegisterCondition).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvRegisterCondition).visibility = View.GONE
        }
        if (!mData?.exchangeLimit.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLimitCondition).setSafeText("·每个用户仅限兑换${mData?.exchangeLimit}次")
            findViewById<TextView>(R.id.tvLimitCondition).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvLimitCondition).visibility = View.GONE
        }

        // The whole condition block is hidden only when both the registration date and the
        // exchange limit are empty.
        if (mData?.limitStartTime.isNullOrEmpty() && mData?.exchangeLimit.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.llCondition).visibility = View.GONE
        }

        when (mData?.roleType) {
            1 -> {
                findViewById<TextView>(R.id.tvContainsEquity).text = "推广达人" + "(${mData?.effectiveDays}天)"
            }
            else -> {
                findViewById<TextView>(R.id.tvContainsEquity).text = "·${mData?.cardTypeName}" + "(${mData?.memberGradeName}·${mData?.effectiveDays}天)"
            }
        }


        // Only the exact string "1" counts as transferable; null and every other value show the
        // not-supported text.
        findViewById<TextView>(R.id.tvIsGive).text = if (mData?.isGive == "1") "·支持" else "·不支持"

        findViewById<TextView>(R.id.tvConsume)?.text = getPriceInfo(color_F8E4A3)
        findViewById<TextView>(R.id.tvPriceInfo)?.text = getPriceInfo(color_A84928)
    }

    /**
     * Both price views use this builder; only the highlight colour differs. cardType "3" gives a ￥
     * amount formatted with format2, and any other type gives a format6 amount followed by 淘豆. A
     * null ccq is shown as 0.0.
     */
    private fun getPriceInfo(color: Int): SpannableStringBuilder {
        var sPaySpan: SpannableStringBuilder
        val isMoney = mData?.cardType == "3"
        val price = (mData?.ccq?.toDouble() ?: 0.0)

        if (isMoney) {
            sPaySpan = SpannableStringUtil.getBuilder("兑换价格：")
                    .append("￥ ${price.format2()}").setForegroundColor(color)
                    .create()
        } else {
            sPaySpan = SpannableStringUtil.getBuilder("兑换价格：")
                    .append("${price.format6()}").setForegroundColor(color)
                    .append("淘豆")
                    .create()
        }

        return sPaySpan
    }

    /**
     * The loading bar and the refresh header are cleared before routing, so every successful reply
     * hides them whichever request it answers. Routing matches both the path and the HTTP method;
     * only the pay-order request is a POST.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        if (request.matchGet("/equityCard/details")) {
            mData = parseData(response, EntitlementCardResponse::class.java)
            updateDetail()
        } else if (request.matchGet("/equityCard/exchange")) {
            val respEntitlementCardResponse = parseData(response, EntitlementCardResponse::class.java)
            // The branch is chosen from the loaded mData, not from the reply. cardType "1" offers
            // immediate use of the exchanged card. Every other type, including the cash type "3",
            // goes on to create a pay order from the reply's treadId.
            if (mData?.cardType == "1") {
                EventBus.getDefault().post(UpdateEntitlementEvent(2))
                CommonTipDialog.showDialog(mActivity, false, R.mipmap.popup_window_icon_successful, "兑换成功", "你需要立即使用吗？", "下次吧", "立即使用", {
                    finish()
                }, {
                    equityCardUse("${respEntitlementCardResponse.id}")
                })
            } else {
                getPayInfo(respEntitlementCardResponse.treadId)
            }
        } else if (request.matchGet("/equityCard/use")) {
            showMsg("权益卡使用成功！")
            userViewModel.updateUserBean()
            EventBus.getDefault().post(UpdateEntitlementEvent(2))
        } else if (request.matchPost("/equityCard/orderToPay")) {

            val orderNo = parseData(response, String::class.java)
            // The order number and the method chosen earlier go to payAllType, whose outcome comes
            // back through payResult.
            payAllType(mPayType, orderNo, "carddetail")

        }
    }

    // 解析失败时上报异常并返回默认实例
    private inline fun <T> parseData(response: Response, clazz: Class<T>): T {
        // Any exception thrown by Gson is reported to the crash service with the response code,
        // message and raw data. The call then returns a new instance made by clazz's no-argument
        // constructor, so callers get an empty object rather than an exception.
        return try {
            Gson().fromJson(response.data, clazz)
        } catch (e: Exception) {
            CrashReport.setUserSceneTag(THZApplication.instance, 201308)
            CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
            e.printStackTrace()
            clazz.newInstance()
        }
    }

    private fun showPaymentMethod() {
        if (payDialog == null) {
            // Views and listeners are set up only on the first call. Later calls just show the
            // same sheet, keeping the last highlighted row and mPayType.
            val contentView = inflate(R.layout.layout_card_pay)//填充一个布局显示在BottomSheetDialog中
            payDialog = BottomSheetDialog(this)
            payDialog?.setContentView(contentView)
            val ivAliPay = contentView.findViewById<View>(R.id.ivTag1) as ImageView
            val ivWechatPay = contentView.findViewById<View>(R.id.ivTag2) as ImageView
            val ivYinLianPay = contentView.findViewById<View>(R.id.ivTag3) as ImageView
            val tvPay = contentView.findViewById<View>(R.id.tvPay)
            contentView.findViewById<View>(R.id.ivClose).setOnClickListener {
                payDialog?.dismiss()
            }
            // Each of the three rows shows only its own tick, enables tvPay and records its
            // payment type in mPayType. This is how tvPay always has a type to pass on.
            contentView.findViewById<View>(R.id.llAliPay).setOnClickListener {
                ivAliPay.setVisibleOrGone(true)
                ivWechatPay.setVisibleOrGone(false)
                ivYinLianPay.setVisibleOrGone(false)
                tvPay.isEnabled = true
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB

            }
            contentView.findViewById<View>(R.id.llWechatPay).setOnClickListener {
                ivAliPay.setVisibleOrGone(false)
                ivWechatPay.setVisibleOrGone(true)
                ivYinLianPay.setVisibleOrGone(false)
                tvPay.isEnabled = true
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_WX
            }
            contentView.findViewById<View>(R.id.llYinLianPay).setOnClickListener {
                ivAliPay.setVisibleOrGone(false)
                ivWechatPay.setVisibleOrGone(false)
                ivYinLianPay.setVisibleOrGone(true)
                tvPay.isEnabled = true
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN

            }
            // Sends the exchange without a password. The exchange reply then leads to getPayInfo,
            // which reads the mPayType chosen here.
            tvPay.setOnClickListener {
                payDialog?.dismiss()
                equityCardExchange(null, cardId)
            }
        }
        payDialog?.show()
    }

    /**
     * payType and productCode are both derived from mPayType through PaymentMethodBean. The reply
     * returns through the orderToPay branch of onResponseSuccess.
     */
    private fun getPayInfo(tradeId: String?) {
        val request = buildRequest("/equityCard/orderToPay")
        request.addParam("tradeId", tradeId)
        request.addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
        request.addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
        request.executePostRequest()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        finishRefresh()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        finishRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the sheet if it is still showing before dropping the reference, so the dialog
        // does not outlive the activity's window.
        if (payDialog != null) {
            if (payDialog!!.isShowing) payDialog?.dismiss()
            payDialog = null
        }
        // Releases the RichText work started by fromHtml in updateDetail for this activity.
        RichText.clear(this)
    }


}
