/*
 * Lists entitlement cards in two tabs: a shop tab (mType 1) filled from /equityCard/shop and a "my
 * cards" tab (mType 2) filled from /equityCard/record. A strip of grade and day labels from
 * /equityCard/grade is reloaded on every refresh. Exchange, use and give actions on a row open
 * confirmation dialogs that send further requests. onResponseSuccess routes every reply by request
 * path, and most replies switch to tab 2 and reload. Shop cards of type TYPE_SHOPPING are
 * exchanged with a hashed trade password; other card types go through a payment sheet, then
 * exchange, then /equityCard/orderToPay, payAllType and finally payResult.
 */
package com.renlelia.liantao.module.entitlementcard

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.entitlementcard.EntitlementCardResponse
import com.renlelia.liantao.business.model.event.UpdateEntitlementEvent
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.checkLogin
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
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The base class supplies buildRequest, the loading bar, the refresh layout helpers, payAllType
 * and the response callbacks that this class overrides.
 */
class EntitlementCardActivity : THZSmartRefreshExPaymentActivity() {

    companion object {
        const val CARD_TYPE = "card_type"
        /**
         * These values are compared as strings with mCardType. onCreate gives TYPE_SHOPPING its
         * own title, and every other value gets the newcomer-area title.
         */
        const val TYPE_SHOPPING = "1"//权益卡超市
        const val TYPE_ADVERT = "2" //权益卡广告
        const val TYPE_NEWCOMER_AREA = "3"//新人专区

        /**
         * The intent is only built and started inside the block passed to checkLogin.
         */
        fun start(mContext: Context, cardType: String) {
            checkLogin {
                val intent = Intent(mContext, EntitlementCardActivity::class.java)
                intent.putExtra(CARD_TYPE, cardType)
                mContext.startActivity(intent)
            }
        }
    }

    val adapter: EntitlementCardAdapter by lazy { EntitlementCardAdapter() }
    /**
     * 1 is the shop tab and 2 is the my-cards tab. Starting at 1 makes the first getData load the
     * shop list.
     */
    private var mType = 1
    private val mCardType by lazy { getStringExtra(CARD_TYPE) }
    val color222222: Int by lazy { ContextCompat.getColor(mActivity, R.color.color222222) }
    val color666666: Int by lazy { ContextCompat.getColor(mActivity, R.color.color666666) }
    val colorE22319: Int by lazy { ContextCompat.getColor(mActivity, R.color.colorE22319) }
    val colorE2231A: Int by lazy { ContextCompat.getColor(mActivity, R.color.colorE2231A) }
    val color_FFECCD: Int by lazy { ContextCompat.getColor(mActivity, R.color.color_FFECCD) }
    /**
     * This is the filter flag for tab 2: equityCardRecord sends invalid=1 when it is true and
     * invalid=0 when it is false.
     */
    var mIsFindAvaliable = false
    /**
     * One shared empty view. Its tip text is rewritten by each list response, so the message
     * matches the tab that was loaded last.
     */
    val mEmptyView: View by lazy { inflate(R.layout.layout_empty) }
    /**
     * The sheet is built on the first showPaymentMethod call and reused after that, so a chosen
     * payment row stays selected for the next card.
     */
    private var payDialog: BottomSheetDialog? = null
    /**
     * Stays null until a row in the payment sheet is tapped. getPayInfo and payAllType both read
     * it.
     */
    var mPayType: String? = null //支付方式
    var mPayCat: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.active_entitlement_card)
        initToolbar(if (mCardType == TYPE_SHOPPING) "权益卡超市" else "新人专区")

        BarUtils.setStatusBarLightMode(this, false)
        setRefreshLayout(findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout))
        setSwipeLayout()
        // Both list endpoints return the whole list in one reply, so paging is turned off here and
        // in the adapter.
        getRefreshLayout()?.setEnableLoadMore(false)
        getRefreshLayout()?.setRefreshHeader(MaterialHeader(mActivity))
        initClickLisenter()
        initRecyclerView()
        getData(true)
    }

    /**
     * On success the screen moves to tab 2 so the newly paid card is visible. getData(false)
     * relies on the refresh indicator instead of the loading bar. changeBtnStatus does nothing
     * when tab 2 is already selected, but the reload still runs.
     */
    override fun payResult(payResult: Int) {
        if (payResult == PAY_SUCCESS) {
            changeBtnStatus(2)
            setRefresh(true)
            getData(false)
        } else {
            ToastUtil.showToast(this, "未支付")
        }
    }

    private fun initRecyclerView() {
        mEmptyView.findViewById<ImageView>(R.id.imageView1011).setImageResource(R.drawable.default_gd_shuju)
        mEmptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
        adapter.emptyView = mEmptyView
        //初始化recyclerview
        adapter.emptyView?.setVisibleOrGone(false)
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(mActivity)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        // The listener ends loading at once, so the adapter never asks for a second page.
        adapter.setOnLoadMoreListener({ adapter.loadMoreEnd() }, findViewById<RecyclerView>(R.id.recyclerView))
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val data = adapter.data[position] as EntitlementCardResponse
                // A null stock counts as 0. For example, a shop row with stock "0" or no stock
                // ignores taps, and any row with status "2" is ignored in both tabs.
                val stock = data.stock?.toDouble() ?: 0.0
                if (data.status == "2" || (mType == 1 && stock <= 0)) {
                    return@OnItemClickListener
                }
                when (mType) {
                    // Only shop rows open the detail screen. Rows in tab 2 react only through
                    // their child buttons.
                    1 -> EntitlementCardDetailActivityV2.start(mActivity, data.id.toString())
                }
            }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as EntitlementCardResponse
            val stock = data.stock?.toDouble() ?: 0.0
            // This applies the same status and stock guard as the row click, so the buttons of a
            // disabled row do nothing.
            if (data.status == "2" || (mType == 1 && stock <= 0)) {
                return@setOnItemChildClickListener
            }
            when (view.id) {
                R.id.tvExvhange -> {
                    exchangeOrUse(data)
                }

                R.id.tvPresentation -> {
                    //赠送
                    showPresentation(data)
                }
            }
        }


    }

    /**
     * In the shop tab this exchanges a card; in tab 2 it uses one. The path taken depends on mType
     * and mCardType, not on which button was tapped.
     */
    private fun exchangeOrUse(data: EntitlementCardResponse) {
        when (mType) {
            1 -> {
                if (mCardType == TYPE_SHOPPING) {
                    // For shopping cards the price is ccq formatted with format6, and a null ccq
                    // shows as 0. Confirming opens the trade password dialog. Its first callback
                    // opens password management, and its second passes the entered password to
                    // equityCardExchange.
                    val builder = SpannableStringUtil.getBuilder("您确定要使用淘豆").append(format6(data.ccq?.toDouble() ?: 0.0))
                        .setForegroundColor(colorE2231A).append("来兑换这张权益卡吗？该权益卡包含权益为：")
                        .append("${data.cardTypeName}(${data.memberGradeName}·${data.effectiveDays}天)")
                        .setForegroundColor(colorE2231A).append("。").create()
                    CommonTipDialog.showDialog(mActivity, false, null, "兑换提醒", builder,
                        "再想想",
                        "确定兑换",
                        {},
                        {
                            TradPasswordDialog(mActivity, null, false,
                                { ActivityHelper.openModifyManagerPassword(this) },
                                { pwd -> equityCardExchange(pwd, data.id.toString()) })
                        })
                } else {
                    // Cards with roleType 1 are described by days only. All other cards show type,
                    // grade and days, the same way the shopping branch does.
                    val bean = if (data.roleType == 1) "推广大使(${data.effectiveDays}天)" else "${data.cardTypeName}(${data.memberGradeName}·${data.effectiveDays}天)"
                    // Here the price uses format2. Confirming opens the payment sheet with a null
                    // password, so the exchange request for these cards has no passWord parameter.
                    val builder = SpannableStringUtil.getBuilder("您确定要使用 ￥").append(format2(data.ccq?.toDouble() ?: 0.0))
                        .setForegroundColor(colorE2231A).append("来兑换这张权益卡吗？该权益卡包含权益为：")
                        .append(bean)
                        .setForegroundColor(colorE2231A).append("。").create()
                    CommonTipDialog.showDialog(
                        mActivity,
                        false,
                        null,
                        "兑换提醒",
                        builder,
                        "再想想",
                        "确定兑换",
                        {},
                        {
                            showPaymentMethod(data, null)
                        })
                }
            }

            else -> {
                // In tab 2 the card is already owned, so confirming only sends /equityCard/use for
                // its id.
                val builder = SpannableStringUtil.getBuilder("这张权益卡包含权益")
                    .append("${data.cardTypeName}(${data.memberGradeName}·${data.effectiveDays}天)")
                    .setForegroundColor(colorE2231A).append("，您确定要使用吗？").create()
                CommonTipDialog.showDialog(
                    mActivity,
                    false,
                    null,
                    "使用提醒",
                    builder,
                    "再想想",
                    "立即使用",
                    {},
                    {
                        equityCardUse(data.id.toString())
                    })
            }
        }
    }

    private fun showPresentation(data: EntitlementCardResponse) {
        // The popup returns the account entered by the user (a mobile number or invite). The trade
        // password is then asked for, and both are posted to /equityCard/give with the password
        // MD5-hashed.
        val mCallBack: (String) -> Unit = { account ->
            TradPasswordDialog(mActivity, null, false, { ActivityHelper.openModifyManagerPassword(this) }, { pwd ->
                showLoadingBar()
                buildRequest("/equityCard/give").apply {
                    addParam("id", data.id)
                    addParam("passWord", pwd.md5())
                    addParam("mobileOrInvite", account)
                    executePostRequest()
                }
            })
        }
        EntitlementCardGivePopupWindow(mActivity, mCallBack)
    }

    /**
     * Called with the card parsed from the exchange reply. It sends that reply's treadId and maps
     * mPayType to both the pay type and the product code.
     */
    private fun getPayInfo(data: EntitlementCardResponse) {
        buildRequest("/equityCard/orderToPay").apply {
            addParam("tradeId", data.treadId)
            addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
            addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
            executePostRequest()
        }
    }

    /**
     * The layout and row listeners are wired only the first time. Each row shows its own check
     * mark, hides the other two, records its pay type in mPayType and enables the pay button.
     */
    private fun showPaymentMethod(data: EntitlementCardResponse, pwd: String?) {
        if (payDialog == null) {
            val view = inflate(R.layout.layout_card_pay)
            payDialog = BottomSheetDialog(this)
            payDialog?.setContentView(view)
            val ivAliPay = view.findViewById<ImageView>(R.id.ivTag1)
            val ivWechatPay = view.findViewById<ImageView>(R.id.ivTag2)
            val ivYinLianPay = view.findViewById<ImageView>(R.id.ivTag3)
            val tvPay = view.findViewById<View>(R.id.tvPay)
            view.findViewById<View>(R.id.ivClose).setOnClickListener {
                payDialog?.dismiss()
            }
            view.findViewById<View>(R.id.llAlipay).setOnClickListener {
                ivAliPay.setVisibleOrGone(true)
                ivWechatPay.setVisibleOrGone(false)
                ivYinLianPay.setVisibleOrGone(false)
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_ZFB
                tvPay.isEnabled = true
            }
            view.findViewById<View>(R.id.llWechatPay).setOnClickListener {
                ivAliPay.setVisibleOrGone(false)
                ivWechatPay.setVisibleOrGone(true)
                ivYinLianPay.setVisibleOrGone(false)
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_WX
                tvPay.isEnabled = true
            }
            view.findViewById<View>(R.id.llYinlianPay).setOnClickListener {
                ivAliPay.setVisibleOrGone(false)
                ivWechatPay.setVisibleOrGone(false)
                ivYinLianPay.setVisibleOrGone(true)
                mPayType = PaymentMethodBean.PAY_TYPE_XIANJIN_YINLIAN
                tvPay.isEnabled = true
            }
        }
        // 每次弹出都绑定当前选中的权益卡
        payDialog?.findViewById<View>(R.id.tvPay)?.setOnClickListener {
            // The sheet is closed before the exchange request starts, so the loading bar is not
            // hidden behind it.
            payDialog?.dismiss()
            // The only caller passes a null pwd, so this exchange sends just the card id. The
            // payment step follows when the exchange reply arrives.
            equityCardExchange(pwd, data.id.toString())
        }
        payDialog?.show()
    }

    private fun initClickLisenter() {
        // Each tab tap switches the tab and then reloads with the loading bar shown. Tapping the
        // current tab still reloads.
        findViewById<LinearLayout>(R.id.llEntitleMentMarket)?.setOnClickListener {
            changeBtnStatus(1)
            setRefresh(true)
            getData(true)
        }
        findViewById<LinearLayout>(R.id.llMyEntitleMent)?.setOnClickListener {
            changeBtnStatus(2)
            setRefresh(true)
            getData(true)
        }
        // Toggles the filter and reloads at once. This row is only visible in tab 2.
        findViewById<LinearLayout>(R.id.llAvaliable)?.setOnClickListener {
            updateImg(!mIsFindAvaliable)
            setRefresh(true)
            getData(true)
        }
    }

    private fun changeBtnStatus(type: Int) {
        // Returning early keeps the filter state unchanged when the same tab is chosen again.
        if (type == mType) {
            return
        }
        mType = type
        findViewById<SuperTextView>(R.id.svEntitleMentMarket)?.setVisibleOrINVISIBLE(mType == 1)
        findViewById<TextView>(R.id.tvEntitleMentMarket)?.setTextColor(if (mType == 1) color222222 else color666666)
        findViewById<TextView>(R.id.tvEntitleMentMarket)?.paint?.isFakeBoldText = (mType == 1)
        findViewById<SuperTextView>(R.id.svMyEntitleMent)?.setVisibleOrINVISIBLE(mType == 2)
        findViewById<TextView>(R.id.tvMyEntitleMent)?.setTextColor(if (mType == 2) color222222 else color666666)
        findViewById<TextView>(R.id.tvMyEntitleMent)?.paint?.isFakeBoldText = (mType == 2)
        findViewById<TextView>(R.id.tvCardTips)?.text =
            if (mType == 1) "*兑换权益卡后，可自由选择自己使用或赠送给朋友" else "*已赠送给朋友的权益卡不会在此处进行展示"
        findViewById<TextView>(R.id.tvCardTips)?.setTextColor(if (mType == 1) color666666 else color666666)
        findViewById<LinearLayout>(R.id.llAvaliable)?.setVisibleOrGone(mType == 2)
        // Switching tabs always clears the filter, so tab 2 first opens with invalid=0.
        updateImg(false)
        // The icon is set directly because updateImg returns early when the flag is already false
        // and would leave the old icon in place.
        findViewById<ImageView>(R.id.ivAvaliable)?.setImageResource(R.mipmap.equity_card_icon_choose_n)
    }

    private fun updateImg(isAvaliable: Boolean) {
        // A real change is required before the flag and icon are touched; calls with the current
        // value are no-ops.
        if (mIsFindAvaliable == isAvaliable) {
            return
        }
        mIsFindAvaliable = isAvaliable
        findViewById<ImageView>(R.id.ivAvaliable)?.setImageResource(if (mIsFindAvaliable) R.mipmap.equity_card_icon_choose_p else R.mipmap.equity_card_icon_choose_n)
    }

    private fun equityCardGrade() {
        // The grade strip is refreshed on every getData, whichever tab is active.
        buildRequest("/equityCard/grade").executeGetRequest()
    }

    private fun equityCardShop() {
        buildRequest("/equityCard/shop").apply {
            addParam("cardType", mCardType)
            executeGetRequest()
        }
    }

    private fun equityCardRecord() {
        buildRequest("/equityCard/record").apply {
            addParam("invalid", if (mIsFindAvaliable) "1" else "0")
            executeGetRequest()
        }
    }

    private fun equityCardExchange(pwd: String?, cardId: String) {
        showLoadingBar()
        // Sent as a GET. passWord is added only when a password exists, which is the shopping
        // flow; the payment-sheet flow sends only cardId.
        buildRequest("/equityCard/exchange").run {
            pwd?.let {
                addParam("passWord", pwd.md5())
            }
            addParam("cardId", cardId)
            executeGetRequest()
        }
    }

    private fun equityCardUse(id: String) {
        showLoadingBar()
        buildRequest("/equityCard/use").run {
            addParam("id", id)
            executeGetRequest()
        }
    }

    /**
     * This sends two requests, grade and the list for the current tab. Each reply dismisses the
     * loading bar and finishes the refresh on its own. An mType other than 1 or 2 loads only the
     * grades.
     */
    override fun getData(isShowDialog: Boolean) {
        if (isShowDialog)
            showLoadingBar()
        equityCardGrade()
        when (mType) {
            1 -> equityCardShop()
            2 -> equityCardRecord()
        }
    }

    /**
     * When an UpdateEntitlementEvent arrives, the screen switches to the tab the event names and
     * reloads with the refresh indicator instead of the loading bar.
     */
    @Subscribe
    fun entitlementEvent(entitlementEvent: UpdateEntitlementEvent) {
        changeBtnStatus(entitlementEvent.mType)
        setRefresh(true)
        getData(false)
    }

    /**
     * Loading and refresh indicators are stopped before the path check, so every successful reply
     * ends them, even for paths not handled here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        finishRefresh()
        when {
            request.matchGet("/equityCard/shop") -> {
                // The adapter gets the tab and card type before the new data, so the rows are
                // drawn for the list that just loaded.
                adapter.setAdapterType(mType)
                adapter.setCardType(mCardType)
                val data: List<EntitlementCardResponse>? =
                    try {
                        // A parse failure is reported with the response code, message and data,
                        // then replaced by an empty list, which shows the empty view.
                        Gson().fromJson<List<EntitlementCardResponse>>(response.data, ParameterizedTypeImpl(EntitlementCardResponse::class.java))
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                                e
                            )
                        )
                        e.printStackTrace()
                        mutableListOf<EntitlementCardResponse>()
                    }
                adapter.setNewData(data)
                adapter.loadMoreEnd()
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                // An empty shop list reads as sold out. The record branch resets the text to the
                // no-data message.
                mEmptyView.findViewById<TextView>(R.id.tvTip).text = "已抢光"
            }

            request.matchGet("/equityCard/record") -> {
                adapter.setAdapterType(mType)
                adapter.setCardType(mCardType)
                val data: List<EntitlementCardResponse>? =
                    try {
                        Gson().fromJson<List<EntitlementCardResponse>>(response.data, ParameterizedTypeImpl(EntitlementCardResponse::class.java))
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                                e
                            )
                        )
                        e.printStackTrace()
                        mutableListOf<EntitlementCardResponse>()
                    }
                adapter.setNewData(data)
                adapter.loadMoreEnd()
                adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
                mEmptyView.findViewById<TextView>(R.id.tvTip).text = "无数据"
            }

            // The strip is cleared, then one bold label is added per grade, such as "gradeName
            // expireDays天". A failed parse gives an empty list, and an empty list is replaced by a
            // single "暂无" label.
            request.matchGet("/equityCard/grade") -> {
                val data: MutableList<EntitlementCardResponse> =
                    try {
                        Gson().fromJson<MutableList<EntitlementCardResponse>>(response.data, ParameterizedTypeImpl(EntitlementCardResponse::class.java))
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                                e
                            )
                        )
                        e.printStackTrace()
                        mutableListOf()
                    }
                findViewById<LinearLayout>(R.id.llLevelArea)?.removeAllViews()
                findViewById<LinearLayout>(R.id.llLevelArea)?.run {
                    data.forEach {
                        val textView = TextView(mActivity)
                        textView.text = "${it.gradeName} ${it.expireDays}天"
                        textView.textSize = 16f
                        textView.setTextColor(color_FFECCD)
                        textView.paint.isFakeBoldText = true
                        addView(textView)
                    }
                }
                if (data.isEmpty()) {
                    findViewById<LinearLayout>(R.id.llLevelArea)?.removeAllViews()
                    findViewById<LinearLayout>(R.id.llLevelArea)?.run {
                        val textView = TextView(mActivity)
                        textView.text = "暂无"
                        textView.textSize = 16f
                        textView.setTextColor(color_FFECCD)
                        textView.paint.isFakeBoldText = true
                        addView(textView)
                    }
                }
            }

            // If the body fails to parse, a fresh EntitlementCardResponse is used, so later steps
            // read its default id and treadId.
            request.matchGet("/equityCard/exchange") -> {
                val data =
                    try {
                        Gson().fromJson(response.data, EntitlementCardResponse::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                                e
                            )
                        )
                        e.printStackTrace()
                        EntitlementCardResponse::class.java.newInstance()
                    }
                if (mCardType == TYPE_SHOPPING) {
                    //超市：兑换成功后询问是否立即使用，取消则切到我的权益卡，确定则直接使用
                    CommonTipDialog.showDialog(mActivity, false,
                        R.mipmap.popup_window_icon_successful,
                        "兑换成功", "你需要立即使用吗？", "下次吧", "立即使用",
                        {
                            // "Later" moves to tab 2, where the new card now appears.
                            changeBtnStatus(2)
                            setRefresh(true)
                            getData(true)
                        },
                        {
                            equityCardUse(data.id.toString())
                        })
                } else {
                    // Card types other than shopping still have to be paid for. The reply's
                    // treadId starts the pay order request, using the mPayType chosen in the
                    // sheet.
                    getPayInfo(data)
                }

            }

            // Using a card refreshes the shared user model and then shows tab 2 again with fresh
            // data.
            request.matchGet("/equityCard/use") -> {
                showMsg("权益卡使用成功！")
                userViewModel.updateUserBean()
                changeBtnStatus(2)
                setRefresh(true)
                getData(true)
            }

            // After a successful give, the list reloads on tab 2. Cards that have been given away
            // are not listed there.
            request.matchPost("/equityCard/give") -> {
                showMsg("权益卡赠送成功！")
                changeBtnStatus(2)
                setRefresh(true)
                getData(true)
            }

            request.matchPost("/equityCard/orderToPay") -> {
                val orderPayInfo: String =
                    try {
                        // The reply body is parsed as a plain string of payment info. payAllType
                        // receives it with mPayType and the "entitlement" tag, and the outcome
                        // comes back through payResult.
                        Gson().fromJson(response.data, String::class.java)
                    } catch (e: Exception) {
                        CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                        CrashReport.postCatchedException(
                            ResponseParseException(
                                "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                                e
                            )
                        )
                        e.printStackTrace()
                        String::class.java.newInstance()
                    }
                payAllType(mPayType, orderPayInfo, "entitlement")
            }
        }
    }

    /**
     * Failed requests only stop the loading and refresh indicators; the current list and dialogs
     * are left as they were.
     */
    override fun onRequestFailed(request: THZRequest, rep: Response?) {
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
        // Removes this activity from the default EventBus, so no more UpdateEntitlementEvent calls
        // reach it after it is destroyed.
        EventBus.getDefault().unregister(this)
    }
}
