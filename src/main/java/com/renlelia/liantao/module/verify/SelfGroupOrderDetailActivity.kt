/*
 * Shows one group order's details and lets the user act on it according to the order's payState.
 * onCreate reads the order and trade ids from the intent, registers with EventBus and starts a
 * 10-second poll. onResume requests the detail. onResponseSuccess routes each reply by its
 * endpoint: detail replies are parsed and drawn by orderDetailSuccess, confirm-receive replies
 * reload the detail, and command replies open a share dialog. Every render first hides all state
 * views and cancels the previous countdown, then reveals only the views for the current state, and
 * keeps the order in mOrderInfoBean for the poll to read.
 */
package com.renlelia.liantao.module.verify

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.widget.RelativeLayout
import android.widget.Toast

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.store.GroupMemberData
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.ShareCommandDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.seckill.LogiticsActivity
import com.renlelia.liantao.module.store2.activity.SelfGroupCheckoutCounterActivity
import com.renlelia.liantao.module.store2.activity.SelfGroupProductDetailActivity
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.module.verify.adapter.GroupMemberAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_self_group_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SelfGroupOrderDetailActivity : THZBaseActivity() {
    /**
     * Last rendered order. It is null until the first detail reply is parsed, and the poll reads
     * its payState to decide whether to refresh.
     */
    private var mOrderInfoBean: OrderInfoResponse? = null
    private var mPaymentTimer: CountDownTimer? = null
    /**
     * Subscription of the 10-second poll. onDestroy disposes it so the interval stops with the
     * activity.
     */
    private var mDisposable: Disposable? = null

    /**
     * Sent with every detail request, passed as groupOrderId to the checkout screen, and sent as
     * orderId when generating the invite command.
     */
    private var mOrderId: String? = null
    private var mTradeId: String? = null
    /**
     * The single active countdown: payment expiry in state "0" or automatic receipt in state "4".
     * Each render cancels it before possibly replacing it, so an older timer stops ticking once
     * the order is drawn again.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * These paths also serve as dispatch keys. onResponseSuccess matches the finished request
     * against them to pick a handler, so a path must stay identical to the one used to build its
     * request.
     */
    private var mGroupOrderDetailApi = "/mall/order/group/orderDetail"
    private val mGenerateCommandApi = "/mall/content/generate"
    internal val mConfirmReceiveApi = "/mall/order/group/verifyOrder" //确定收货


    companion object{
        const val ORDER_ID = "ORDER_ID"
        const val TRADE_ID = "TRADE_ID"
        const val IS_JOIN_GROUP = "is_join_group"
        /**
         * Starts the screen with the ids it needs. tradeId may be null and goes into the intent as
         * is, and is_join_group is stored under IS_JOIN_GROUP.
         */
        fun actionStart(context: Context, orderId : String, tradeId : String?, is_join_group : Boolean=false){
            val intent = Intent(context, SelfGroupOrderDetailActivity::class.java)
            intent.putExtra(ORDER_ID,orderId)
            intent.putExtra(TRADE_ID,tradeId)
            intent.putExtra(IS_JOIN_GROUP,is_join_group)
            context.startActivity(intent)
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_group_order_detail)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("订单详情")
        // The ids must be read here because onResume, which runs after onCreate, sends them in the
        // first detail request.
        mOrderId = intent.getStringExtra(ORDER_ID)
        mTradeId = intent.getStringExtra(TRADE_ID)

        //注册EventBus事件订阅
        EventBus.getDefault().register(this)

        //轮训订单接口
        mDisposable = Observable.interval(10, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe {
                    // The first tick arrives 10 seconds after creation, then one every 10 seconds.
                    // A refresh is sent only while the last rendered order is in state "2", and
                    // nothing is sent before the first reply because mOrderInfoBean is still null.
                    // Passing false skips the loading bar, so polling refreshes silently.
                    if (mOrderInfoBean?.payState == "2") {
                        requestDetail(false)
                    }
                }

        // The content stays hidden until a successful response calls showContentView, so the empty
        // layout is not shown before data arrives.
        hideContentView()
    }

    private fun hideContentView() {
        var scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.setVisibleOrGone(false)
    }
    private fun showContentView() {
        var scrollView = findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.setVisibleOrGone(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first, so coming back from checkout, logistics or
        // the contact screen shows the order's current state.
        requestDetail(true)
    }

    /**
     * Sends the detail POST. The result arrives later in onResponseSuccess, or in onRequestFailed
     * or onError, each of which dismisses the loading bar. isFirstLoad only decides whether that
     * bar is shown.
     */
    internal fun requestDetail(isFirstLoad: Boolean) {
        val request =  buildRequest(mGroupOrderDetailApi)
        request.addParam("id",mOrderId)
        request.addParam("tradeId",mTradeId)
        request.executePostRequest()

        if (isFirstLoad)
            showLoadingBar()

    }

    /**
     * Called only from the detail branch of onResponseSuccess. The click listeners set here
     * capture this bean, so each render rebinds them to the newest order.
     */
    private fun orderDetailSuccess(bean: OrderInfoResponse) {
        findViewById<RelativeLayout>(R.id.rlGoodsInfo).setOnClickListener {
            SelfGroupProductDetailActivity.start(this, bean.actId.toString())
        }

        tvItemSpecName.setSafeText(bean.itemSpecName)

        // Stored here so the poll checks the newest payState.
        mOrderInfoBean = bean

        tvShopName.text = bean.shopTitle//店铺名称
        tvGoodsName.text = bean.itemTitle//商品名称
        tvGoodsNum.text = "×${bean.itemNum}" //数量

        ivGoodsPic.loadImageRound(bean.itemPic,6f)
        tvGoodsPrice.text = bean.selfGroupPriceUnit //商品价格
        tvGoodsPriceV2.text = bean.selfGroupPriceUnit //商品价格

        //优惠卷
        val isDiscount = bean.itemType == "1"
        // The discount row appears only for itemType "1" with a non-null disCountPrice. Any other
        // case hides it, so a value left from an earlier render never lingers.
        if (isDiscount && bean.disCountPrice != null) {
            llDiscountPrice.setVisibleOrGone(true)
            tvDiscountPrice.text = "${bean.disCountPrice}"
        }
        else {
            llDiscountPrice.setVisibleOrGone(false)
        }
        tvNum.text = "共${bean.itemNum}件商品，" //数量
        tvPayPrice.text = bean.selfGroupPayPriceStr

        //订单信息
        tvCreateTime.text = bean.createTime//订单创建时间
        //订单编号
        tvGoodsCode.text = if (bean.childTradeId?.length ?: 0 > 0) bean.childTradeId else bean.tradeId
        tvPayTime.text = bean.payTime //付款时间
        tvVerifyTime.text = bean.completeTime //核销时间
        tvCancelTime.text = bean.updateTime //取消时间
        tvGroupTime.text = bean.groupTime //成团时间

        //默认全部不显示  根据状态进行更新
        setHeadViewGone()
        //上一次详情的倒计时不再需要
        countDownTimer?.cancel()
        //拼团成员
        llGroupMember.setVisibleOrGone(true)
        tvUsername.setSafeText(bean.username)
        tvUserMobile.setSafeText(bean.phone)

        //物流信息
        tvShippingName.setText(bean.shippingName)
        tvShippingPhone.setText(bean.shippingPhone)
        tvShippingAddress.setText(bean.cityName.toString() + bean.address)
        tvShippingDsc.setText(bean.logisticsMsg)
        tvShippingTime.setText(bean.logisticsTime)

        // Each branch only turns views on and relies on setHeadViewGone having hidden them first.
        // For a payState outside "0" to "6", only the group member section and the text fields
        // filled above remain visible.
        when (bean.payState) {
            "0" -> {//待付款
                llGroupMember.setVisibleOrGone(false)
                llWaitPay.setVisibleOrGone(true)
                tvGoPay.setVisibleOrGone(true)
                tvOrderStatus.text = "待付款"

                //显示订单超时取消
                val currentTimeLong = System.currentTimeMillis()
                bean.createTime?.let {
                    // The order expires 15 minutes (900,000 ms) after creation. For example,
                    // created at 10:00:00 and viewed at 10:05:00 gives remainingMillis = 600,000 ms,
                    // a 10-minute countdown. When remainingMillis is zero or negative no timer
                    // starts.
                    val expireTime = TimeUtils.string2Millis(it) + 15 * 60 * 1000
                    val remainingMillis: Long = (expireTime - currentTimeLong)
                    if (remainingMillis > 0) {
                        // Ticks once per 1000 ms. When it finishes, the detail is reloaded with
                        // the loading bar so the screen shows whatever state the server reports
                        // after expiry.
                        countDownTimer = object : CountDownTimer(remainingMillis, 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                tvPayTimeCount.text = String.format("请在%s秒内支付，逾期订单将自动取消",Utils.millis2FitTimeSpan(millisUntilFinished,4))
                            }

                            override fun onFinish() {
                                requestDetail(true)
                            }
                        }
                        countDownTimer?.start()
                    }
                }
            }
            "1" -> {//已取消
                llGroupMember.setVisibleOrGone(false)
                llHeadCanceled.setVisibleOrGone(true)
                llCancelTime.setVisibleOrGone(true)//取消时间
                // The refund row appears only when refundTime is set.
                if (bean.refundTime != null) {
                    tvReturn.setVisibleOrGone(true)
                }
                tvOrderStatus.text = "已取消"
            }
            "2" -> {//拼团中
                llHeadGroup.setVisibleOrGone(true)
                tvInviteFriend.setVisibleOrGone(true)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                // A null groupLastSum counts as 0, so the shortfall line stays hidden. For
                // example, groupLastSum 2 shows "还差2人成团".
                if (bean.groupLastSum ?:0 >0){
                    tvGroupLastSum.setVisibleOrGone(true)
                    tvGroupLastSum.text = "还差" + bean.groupLastSum + "人成团"
                }
                tvOrderStatus.text = "待成团"
            }
            "3" -> {//已付款待发货
                llWaitSend.setVisibleOrGone(true)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                if (bean.groupLastSum ?:0 >0){
                    tvGroupLastSum.setVisibleOrGone(true)
                    tvGroupLastSum.text = "还差" + bean.groupLastSum + "人成团"
                }
                tvOrderStatus.text = "待发货" //待发货
            }
            "4" -> {//已发货待收货
                llWaitReceive.setVisibleOrGone(true)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                llGroupTime.setVisibleOrGone(true)//成团时间

                tvContact.setVisibleOrGone(true)
                tvConfirmReceive.setVisibleOrGone(true)
                llSendTime.setVisibleOrGone(true)//发货时间

                tvSendTime.text = bean.expressTime
                tvOrderStatus.text = "待收货"

                //物流信息
                llLastShipping.setVisibleOrGone(true)

                //自动确认收货，10天
                bean.expressTime?.let {
                    // Ten days is 864,000,000 ms, which fits in an Int before being added to the
                    // Long from string2Millis. For example, shipping at 09:00 on day 1 gives a
                    // deadline of 09:00 on day 11.
                    val expireTime = TimeUtils.string2Millis(it) + 10*24 * 60 * 60 * 1000
                    countDownTimer = object : CountDownTimer(expireTime - System.currentTimeMillis(), 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tvReceiveTimeCount.text = String.format("还剩%s自动确认收货",Utils.millis2FitTimeSpan(millisUntilFinished,4))
                        }

                        // Does nothing at zero, so the screen is not reloaded when automatic
                        // receipt is due. The next resume or refresh shows the new state.
                        override fun onFinish() {

                        }
                    }
                    countDownTimer?.start()
                }

            }
            "5","6" -> {//已完成

                // isReward "1" shows the win header. Any other value shows the lose header, plus
                // the refund row when refundTime is set.
                if (bean.isReward == "1") {
                    llHeadFinish.setVisibleOrGone(true) //拼团中奖
                }
                else {
                    llHeadLose.setVisibleOrGone(true) //拼团失败
                    if (bean.refundTime != null) {
                        tvReturn.setVisibleOrGone(true)
                    }
                }

                llPayTime.setVisibleOrGone(true)//付款时间
                llPayType.setVisibleOrGone(true)//付款方式
                llGroupTime.setVisibleOrGone(true)//成团时间
                tvOrderStatus.text = "已完成"
                llReceiveTime.setVisibleOrGone(true) //收货时间
                // completeTime fills both this receive time and the verify time set above.
                tvReceiveTime.text = bean.completeTime
            }
        }

        // Listeners are attached in every state. Visibility alone decides whether a control can be
        // reached, and null logistics fields are passed as empty strings.
        llLastShipping.setOnClickListener {
            //查看物流
            LogiticsActivity.startFromSelfGroup(this,
                bean.itemTitle?:"",
                bean.itemPic?:"",
                bean.logisticsNo?:"",
                bean.logisticsCode?:"")
        }

        //联系客服
        tvContact.setOnClickListener {
            val userBase = UserManager.getUser()?.userBase
            ActivityHelper.openContactActivity(it.context, userBase)
        }

        //邀请好友参加拼团
        tvInviteFriend.setOnClickListener {
            // The bar is dismissed in the command branch of onResponseSuccess or in the failure
            // callbacks.
            showLoadingBar()
            val request =  buildRequest(mGenerateCommandApi)
            request.addParam("childTradeId",bean.childTradeId)
            request.addParam("orderId",mOrderId.toString())
            request.executePostRequest()
        }

        //确认收货
        tvConfirmReceive.setOnClickListener {
            // The request goes out only after the user taps 确定. Its success reloads the detail,
            // which replaces the state "4" controls.
            CommonDialog.showDialog(this
                ,"温馨提示"
                ,"是否确认收货？"
                ,"取消","确定", {
                    val request =  buildRequest(mConfirmReceiveApi)
                    request.addParam("childTradeId",bean.childTradeId)
                    request.executePostRequest()
                })
        }

        tvGoPay.setOnClickListener {
            SelfGroupCheckoutCounterActivity.start(mActivity,
                goodDetailBean = null,groupOrderId = mOrderId)
        }

        //拼团人数
        val adapter = GroupMemberAdapter()
        val layoutManager = GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false)
        rvGroupMember.setLayoutManager(layoutManager)
        rvGroupMember.adapter = adapter
        val mDatas : ArrayList<GroupMemberData?> = ArrayList<GroupMemberData?>()

        // The list holds the actual members followed by one null per missing seat, six per row.
        // For example, 3 members and groupLastSum 2 give 5 entries, the last two null.
        mDatas.addAll(bean.groupInfoList?: ArrayList())
        if (bean.groupLastSum ?: 0 > 0)
            for (index in 0 until (bean.groupLastSum ?:0))
                mDatas.add(null)
        adapter.setNewData(mDatas)
    }

    /**
     * Resets every state-dependent view before a render. llHeadVerify, llVerify and llQrCode are
     * hidden here, and no branch of orderDetailSuccess shows them.
     */
    private fun setHeadViewGone(){
        llHeadVerify.setVisibleOrGone(false)
        llHeadGroup.setVisibleOrGone(false)
        llHeadCanceled.setVisibleOrGone(false)
        llHeadFinish.setVisibleOrGone(false)
        llHeadLose.setVisibleOrGone(false)

        llCancelTime.setVisibleOrGone(false)
        llVerify.setVisibleOrGone(false)
        llPayTime.setVisibleOrGone(false)
        llPayType.setVisibleOrGone(false)
        llQrCode.setVisibleOrGone(false)
        llGroupMember.setVisibleOrGone(false)
        llGroupTime.setVisibleOrGone(false)
        tvContact.setVisibleOrGone(false)
        tvInviteFriend.setVisibleOrGone(false)
        tvGroupLastSum.setVisibleOrGone(false)
        tvReturn.setVisibleOrGone(false)
        llWaitReceive.setVisibleOrGone(false)
        llWaitSend.setVisibleOrGone(false)
        llWaitPay.setVisibleOrGone(false)
        tvConfirmReceive.setVisibleOrGone(false)
        tvGoPay.setVisibleOrGone(false)
        llSendTime.setVisibleOrGone(false)
        llReceiveTime.setVisibleOrGone(false)
        llLastShipping.setVisibleOrGone(false)
    }

    /**
     * The base handler runs first, then any successful reply reveals the content. The request's
     * endpoint then selects the branch.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        showContentView()
        
        when {
            request.matchPost(mGroupOrderDetailApi) -> {
                // On a parse failure the error is reported to Bugly with a scene tag and the raw
                // response. Rendering then continues with an empty OrderInfoResponse created by
                // reflection, which needs a no-argument constructor, so the screen shows blank
                // fields instead of crashing.
                val bean: OrderInfoResponse = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    OrderInfoResponse::class.java.newInstance()
                }
                dismissLoadingBar()
                // The bar is dismissed before rendering, because the render may start a countdown
                // whose onFinish shows the bar again.
                orderDetailSuccess(bean)
            }
            request.matchPost(mConfirmReceiveApi) -> {//确定收货
                dismissLoadingBar()
                // Reloading replaces the state "4" controls once the server records the receipt.
                requestDetail(true)
            }
            request.matchPost(mGenerateCommandApi) -> {//拼团邀请
                dismissLoadingBar()
                // If the command cannot be parsed, it is reported the same way and no dialog opens.
                val commandTxt : String = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                    e.printStackTrace()
                    return
                }
                ShareCommandDialog.showDialog(
                    mActivity,
                    "拼团口令已生成", commandTxt, null,
                    "复制口令", {
                        // Copies the command and confirms with a toast, then tries to open the
                        // weixin scheme. If nothing handles it, startActivity throws and the
                        // exception is only printed, so copying still succeeds.
                        ClipboardUtils.copyText(commandTxt)
                        Toast.makeText(this, "复制成功", Toast.LENGTH_SHORT).show()
                        try {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            val uri = Uri.parse("weixin://")
                            intent.data = uri
                            startActivity(intent)
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                    })
            }
        }
    }

    /**
     * Only the loading bar is cleared, with no retry. The poll or the next resume requests again.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    /**
     * Same as a failed response: the bar is cleared, so a network error does not leave it
     * spinning.
     */
    override fun onError(request: THZRequest?, e: java.lang.Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    /**
     * Cancelling the timers and disposing the poll stops callbacks that would otherwise touch
     * views or send requests after destruction. The unregister call pairs with the register in
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPaymentTimer?.cancel()
        EventBus.getDefault().unregister(this)
        mDisposable?.dispose()
        countDownTimer?.cancel()
    }

    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        if (locationResponse.errorCode == 0) {
            val location = locationResponse.location
            if (location != null) {
                LTStoreFragment.setAMapLocation(location)
            }
            else {
                // In this branch location is null, so the fallback message is always the one
                // shown.
                ToastUtils.showShort(location?.locationDetail?:"获取位置信息失败，请稍后重试")
            }
        }
        else {
            ToastUtils.showShort(locationResponse.location?.locationDetail?:"获取位置信息失败，请稍后重试")
        }
    }

}
