/*
 * Shows one group-buy order, fetched by order id and trade id, and lays the screen out according
 * to the order's pay state. onResume sends the detail request. onResponseSuccess parses the reply
 * and passes it to orderDetailSuccess, which first hides every state-dependent section and then
 * shows the ones for the current state. While the last loaded order is waiting for its group to
 * fill, a ten-second interval quietly requests the detail again. The same response callback also
 * handles the invite-command and cancel-order replies, and location events from EventBus supply
 * the navigation button.
 */
package com.renlelia.liantao.module.verify

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.widget.GridLayoutManager
import android.widget.Toast

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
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
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.business.view.ShareCommandDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.dialog.MapDialog
import com.renlelia.liantao.module.store2.activity.LtStoreProductDetailActivity
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.module.verify.adapter.GroupMemberAdapter
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_user_group_order_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserGroupOrderDetailActivity : THZBaseActivity() {

    companion object {
        const val ORDER_ID = "ORDER_ID"
        const val TRADE_ID = "TRADE_ID"
        const val IS_JOIN_GROUP = "is_join_group"

        /**
         * tradeId may be null and is stored as is, so getStringExtra in onCreate returns null for
         * it and the request carries that null tradeId.
         */
        fun actionStart(context: Context, orderId: String, tradeId: String?, is_join_group: Boolean = false) {
            val intent = Intent(context, UserGroupOrderDetailActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(TRADE_ID, tradeId)
            intent.putExtra(IS_JOIN_GROUP, is_join_group)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent on first use, and false when the extra is absent. When true, the QR
     * code section stays hidden for a pending-verification order and for a winning completed
     * order.
     */
    private val isJoinGroup: Boolean by lazy { intent.getBooleanExtra(IS_JOIN_GROUP, false) }
    /**
     * Each API path is used twice: once to build the request and once in onResponseSuccess, where
     * matchPost picks which reply is being handled.
     */
    private var mGroupOrderDetailApi: String = "/street/order/group/orderDetail"
    private var mOrderId: String? = null
    private var mTradeId: String? = null
    private val mGenerateCommandApi = "/street/content/generate"
    private val mCancelOrderApi = "/street/order/cancelOrder"
    /**
     * Holds the last successfully parsed order. The polling tick reads its payState, so nothing is
     * polled until the first detail reply has arrived.
     */
    private var mOrderInfoBean: OrderInfoResponse? = null
    private var mPaymentTimer: CountDownTimer? = null
    private var mDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_group_order_detail)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("订单详情")

        mOrderId = intent.getStringExtra(ORDER_ID)
        mTradeId = intent.getStringExtra(TRADE_ID)

        EventBus.getDefault().register(this)
        // The first tick comes after 10 seconds and later ticks every 10 seconds after that, each
        // handled on the main thread. The subscription is disposed in onDestroy.
        mDisposable = Observable.interval(10L, 10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    if (mOrderInfoBean?.payState == "2") { //待成团订单，隔10秒查一次状态
                        // false keeps the loading bar hidden during background refreshes.
                        requestDetail(false)
                    }
                }

        // Content stays hidden until the first successful response calls showContentView. A failed
        // first load therefore leaves only the toolbar.
        hideContentView()
    }

    private fun showContentView() {
        scrollView.setVisibleOrGone(true)
    }

    private fun hideContentView() {
        scrollView.setVisibleOrGone(false)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, not only at creation, so the order is reloaded with
        // the loading bar each time.
        requestDetail(true)
    }

    /**
     * Replies arrive asynchronously through the overridden onResponseSuccess, onRequestFailed and
     * onError callbacks.
     */
    private fun requestDetail(isFirstLoad: Boolean) {
        val request = buildRequest(mGroupOrderDetailApi)
        request.addParam("id", mOrderId)
        request.addParam("tradeId", mTradeId)
        request.executePostRequest()
        // The bar shown here is dismissed by the detail branch of onResponseSuccess or by either
        // failure callback.
        if (isFirstLoad) {
            showLoadingBar()
        }
    }

    /**
     * Called again on every refresh, so click listeners and the member adapter are rebuilt each
     * time from the newest order.
     */
    private fun orderDetailSuccess(bean: OrderInfoResponse) {
        rlGoodsInfo.setOnClickListener {
            LtStoreProductDetailActivity.start(this, bean.itemId.toString())
        }
        tvItemSpecName.setSafeText(bean.itemSpecName)
        mOrderInfoBean = bean
        tvShopName.text = bean.shopTitle
        tvGoodsName.text = bean.itemTitle
        tvGoodsNum.text = "×${bean.itemNum}"
        ivGoodsPic.loadImageRound(bean.itemPic, 6f)
        tvAddress.text = bean.shopAddress
        tvGoodsPrice.text = bean.priceUnitFromOrderDetail
        tvGoodsPriceV2.text = bean.priceUnitFromOrderDetail

        // The discount row appears only for itemType "1" with a non-null discount. Every other
        // combination hides it.
        if (bean.itemType == "1" && bean.disCountPrice != null) {
            llDiscountPrice.setVisibleOrGone(true)
            tvDiscountPrice.text = bean.disCountPrice
        } else {
            llDiscountPrice.setVisibleOrGone(false)
        }

        tvNum.text = "共${bean.itemNum}件商品，"
        tvPayPrice.text = bean.payPriceStr
        tvCreateTime.text = bean.createTime
        // The code field prefers childTradeId and falls back to tradeId when childTradeId is null
        // or empty.
        tvGoodsCode.text = if (!bean.childTradeId.isNullOrEmpty()) bean.childTradeId else bean.tradeId
        tvPayTime.text = bean.payTime
        tvVerifyTime.text = bean.completeTime
        tvCancelTime.text = bean.updateTime
        tvGroupTime.text = bean.groupTime
        // After the reset, the member list and address are on by default. The state branches below
        // turn on their own sections, and some turn these two off.
        setHeadViewGone()
        llGroupMember.setVisibleOrGone(true)
        llAddressDetail.setVisibleOrGone(true)
        tvUsername.setSafeText(bean.username)
        tvUserMobile.setSafeText(bean.phone)
        // Only pay states 1, 2, 4, 5 and 6 are handled. Any other value keeps just the defaults
        // set above.
        when (bean.payState) {
            "1" -> { //已取消
                llGroupMember.setVisibleOrGone(false)
                llHeadCanceled.setVisibleOrGone(true)
                llCancelTime.setVisibleOrGone(true)
                if (bean.refundTime != null) {
                    tvReturn.setVisibleOrGone(true)
                }
                tvOrderStatus.text = "已取消"
            }
            "2" -> {//待成团
                llHeadGroup.setVisibleOrGone(true)
                tvInviteFriend.setVisibleOrGone(true)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                // The elvis binds tighter than the comparison, so null counts as 0. For example,
                // groupLastSum 3 shows the label saying three more people are needed, and null or
                // 0 keeps the label hidden.
                if (bean.groupLastSum ?: 0 > 0) {
                    tvGroupLastSum.setVisibleOrGone(true)
                    tvGroupLastSum.text = "还差" + bean.groupLastSum + "人成团"
                }

                tvOrderStatus.text = "待成团"
            }
            "5", "6" -> {
                if (bean.isReward == "1") {//中奖
                    llHeadFinish.setVisibleOrGone(true)
                    llQrCode.setVisibleOrGone(!isJoinGroup)
                } else {//落选
                    llHeadLose.setVisibleOrGone(true)
                    if (bean.refundTime != null) {
                        tvReturn.setVisibleOrGone(true)
                    }
                    llAddressDetail.setVisibleOrGone(false)
                }

                ivHadVerify.setVisibleOrGone(true)
                llVerify.setVisibleOrGone(true)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                llGroupTime.setVisibleOrGone(true)
                tvOrderStatus.text = "已完成"
                // Encodes "groupId=" followed by the order code into a 76dp bitmap. Completed
                // orders draw it in grey, while pending-verification orders draw it in black.
                ivQrCode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode("groupId=${bean.code}", SizeUtils.dp2px(76f), Color.parseColor("#7F7F7F")))
            }
            "4" -> { //待核销
                llHeadVerify.setVisibleOrGone(true)
                llQrCode.setVisibleOrGone(!isJoinGroup)
                ivHadVerify.setVisibleOrGone(false)
                llPayTime.setVisibleOrGone(true)
                llPayType.setVisibleOrGone(true)
                llGroupTime.setVisibleOrGone(true)
                tvContact.setVisibleOrGone(true)
                tvOrderStatus.text = "待核销"
                ivQrCode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode("groupId=${bean.code}", SizeUtils.dp2px(76f), Color.parseColor("#000000")))
            }
            else -> {
            }
        }

        tvPhone.setOnClickListener {//联系商家
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL opens the dialer with the shop number filled in, without placing the
            // call.
            intent.data = Uri.parse("tel:" + bean.shopPhone)
            startActivity(intent)
        }

        // Uses the location cached in LTStoreFragment. When none is cached, it starts location
        // lookup instead. The result is stored by locationResponse into the same field, so a later
        // tap can open the map dialog.
        tvNavigation.setOnClickListener {
            val aMapLocation = LTStoreFragment.aMapLocation

            aMapLocation?.let {
                MapDialog(mActivity, "我的位置", it.latitude.toString(), it.longitude.toString(),
                        null, bean.shopTitle, bean.latitude, bean.longitude)
            } ?: let {
                startLocationService()
            }
        }

        tvContact.setOnClickListener {//联系客服
            ActivityHelper.openContactActivity(it.context, UserManager.user?.userBase)
        }

        // Sends the command request keyed by childTradeId and orderId. The reply is handled in the
        // generate branch of onResponseSuccess.
        tvInviteFriend.setOnClickListener {//邀请好友参团
            showLoadingBar()
            val request = buildRequest(mGenerateCommandApi)
            request.addParam("childTradeId", bean.childTradeId)
            request.addParam("orderId", mOrderId.toString())
            request.executePostRequest()
        }

        val adapter = GroupMemberAdapter()
        // Six columns per row.
        val manager = GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false)
        rvGroupMember.layoutManager = manager
        rvGroupMember.adapter = adapter
        // Builds the grid list as the current members followed by one null entry per missing seat.
        // For example, 2 members with groupLastSum 3 give 5 entries, the last 3 of them null.
        val list = mutableListOf<GroupMemberData?>()
        list.addAll(bean.groupInfoList ?: mutableListOf())
        if (bean.groupLastSum ?: 0 > 0) {
            for (i in 0 until (bean.groupLastSum ?: 0)) {
                list.add(null)
            }
        }
        adapter.setNewData(list)
    }

    /**
     * Resets every state-dependent view so that a refresh whose pay state changed does not leave
     * the previous state's sections visible.
     */
    private fun setHeadViewGone() {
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
        llPickType.setVisibleOrGone(false)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Runs before the branch check, so any successful reply reveals the content.
        showContentView()
        if (request.matchPost(mGroupOrderDetailApi)) {
            // A parse failure is reported with the response code, message, exception text and raw
            // data. It is then replaced by an instance from the no-argument constructor, so the
            // screen still renders with empty fields.
            val orderInfoResponse = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                        + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                OrderInfoResponse::class.java.newInstance()
            }
            dismissLoadingBar()
            orderDetailSuccess(orderInfoResponse)
        } else if (request.matchPost(mCancelOrderApi)) {//取消订单
            dismissLoadingBar()
            // After a cancel succeeds, the detail is reloaded with the loading bar so the screen
            // shows the new state.
            requestDetail(true)
        } else if (request.matchPost(mGenerateCommandApi)) {//生成口令
            dismissLoadingBar()
            // The reply data is expected to be a JSON string holding the share command.
            val command = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                        + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                // On a parse failure no share dialog opens.
                return
            }
            ShareCommandDialog.showDialog(mActivity, "拼团口令已生成", command, null, "复制口令", {
                ClipboardUtils.copyText(command)
                Toast.makeText(this@UserGroupOrderDetailActivity, "复制成功", Toast.LENGTH_SHORT).show()
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        }
    }

    /**
     * Failures only dismiss the loading bar. The screen keeps whatever it last showed.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    /**
     * Undoes the onCreate setup: unregisters from EventBus and disposes the polling subscription,
     * so no detail requests are sent after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPaymentTimer?.cancel()
        EventBus.getDefault().unregister(this)
        mDisposable?.dispose()
    }

    private fun startLocationService() {
        // The service starts only from the permission dialog's callback.
        PermissionDialog.permision(mActivity, "您好，必须获取位置信息才能获取周边商品，请同意授权。", "LOCATION") {
            startService(Intent(mActivity, LocationService::class.java))
        }
    }

    /**
     * Receives location results posted on the default EventBus.
     */
    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // Only errorCode 0 with a non-null location updates the shared cache. Every other case
        // shows locationDetail when present, or the fallback retry message.
        if (locationResponse.errorCode == 0) {
            locationResponse.location?.let {
                LTStoreFragment.aMapLocation = it
            } ?: let {
                ToastUtils.showShort(locationResponse.location?.locationDetail
                        ?: "获取位置信息失败，请稍后重试")
            }
        } else {
            ToastUtils.showShort(locationResponse.location?.locationDetail
                    ?: "获取位置信息失败，请稍后重试")
        }
    }
}
