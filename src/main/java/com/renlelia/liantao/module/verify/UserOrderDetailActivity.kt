/*
 * Shows one store order's details to the user, for an order id passed in the launching intent, and
 * switches the page's sections by the order's pay state. onResume posts the detail request, and
 * onResponseSuccess parses the reply and passes it to orderDetailSuccess. That method first hides
 * every state-dependent section through setHeadViewGone, then shows only the ones for the current
 * state. A 10-second interval silently re-requests the detail while the last loaded state is "2",
 * and a countdown timer reloads an unpaid order once its pay deadline passes. Cancelling posts to
 * the cancel endpoint and reloads on success, while the navigation link needs a shared location
 * that locationResponse fills from EventBus.
 */
package com.renlelia.liantao.module.verify

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v4.widget.NestedScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.LocationResponse
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.PermissionDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.dialog.MapDialog
import com.renlelia.liantao.module.store2.activity.LtStoreCheckoutCounterActivity
import com.renlelia.liantao.module.store2.activity.LtStoreProductDetailActivity
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.service.LocationService
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.isVisibleOrGone
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.Utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 用户订单详情
 */

class UserOrderDetailActivity : THZBaseActivity() {

    companion object {
        const val ORDER_ID = "ORDER_ID"

        /**
         * Passes the order id under ORDER_ID, which onCreate reads back; if the extra is missing,
         * mOrderId stays null and that null is what each detail request sends as "id".
         */
        fun actionStart(context: Context, orderId: String) {
            val intent = Intent(context, UserOrderDetailActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            context.startActivity(intent)
        }
    }

    /**
     * Order id from the launching intent, sent as the "id" parameter of every detail request.
     */
    private var mOrderId: String? = null

    /**
     * Last parsed order. The polling interval reads its payState, so until the first detail
     * response arrives this is null and polling does nothing.
     */
    private var mOrderInfoBean: OrderInfoResponse? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_order_detail_v2)
        BarUtils.setStatusBarLightMode(this, true)
        initToolbar("订单详情")

        mOrderId = intent.getStringExtra(ORDER_ID)

        // Registration lets locationResponse receive LocationResponse events posted after the
        // location service runs; onDestroy unregisters.
        EventBus.getDefault().register(this)

        // 待核销状态下每 10 秒刷新一次订单详情
        mDisposable = Observable.interval(10, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // Polls only while the last loaded order is in state "2". Passing false keeps
                    // the loading bar hidden, so the refresh is silent. The first tick comes 10
                    // seconds after onCreate, then every 10 seconds until onDestroy disposes the
                    // subscription.
                    if (mOrderInfoBean?.payState == "2") {
                        requestDetail(false)
                    }
                }

        // The scroll view stays hidden until a successful response calls showContentView, so the
        // empty layout is not shown while loading.
        hideContentView()
    }

    private fun hideContentView() {
        val scrollView: NestedScrollView = findViewById(R.id.scrollView)
        scrollView.isVisibleOrGone = false
    }

    private fun showContentView() {
        val scrollView: NestedScrollView = findViewById(R.id.scrollView)
        scrollView.isVisibleOrGone = true
    }

    override fun onResume() {
        super.onResume()

        // Requesting on every resume, not only in onCreate, reloads the order whenever the screen
        // returns to the foreground, for example back from the checkout screen opened by btnPay.
        requestDetail(true)
    }

    /**
     * Path compared in onResponseSuccess to tell a detail reply from a cancel reply.
     */
    private var mNormalOrderDetailApi = "/street/order/details"
    /**
     * The reply arrives later through onResponseSuccess, onRequestFailed or onError, and each of
     * them dismisses the loading bar shown here on a first load.
     */
    fun requestDetail(isFirstLoad: Boolean) {
        val request = buildRequest(mNormalOrderDetailApi)
        request.addParam("id", mOrderId)
        request.executePostRequest()

        if (isFirstLoad) {
            showLoadingBar()
        }
    }

    /**
     * Runs on every detail response, so click listeners are replaced each time and always capture
     * the newest bean.
     */
    private fun orderDetailSuccess(bean: OrderInfoResponse) {
        val rlGoodsInfo: RelativeLayout = findViewById(R.id.rlGoodsInfo)
        rlGoodsInfo.setOnClickListener {
            LtStoreProductDetailActivity.start(this@UserOrderDetailActivity, bean.itemId.toString())
        }

        val tvItemSpecName:TextView = findViewById(R.id.tvItemSpecName)
        tvItemSpecName.setSafeText(bean.itemSpecName)


        // Stored before the state switch so the polling interval checks the newest payState.
        mOrderInfoBean = bean

        val tvShopName: TextView = findViewById(R.id.tvShopName)
        tvShopName.text = bean.shopTitle

        val tvGoodsName: TextView = findViewById(R.id.tvGoodsName)
        tvGoodsName.text = bean.itemTitle

        val tvGoodsNum: TextView = findViewById(R.id.tvGoodsNum)
        tvGoodsNum.text = "×" + bean.itemNum

        val ivGoodsPic: ImageView = findViewById(R.id.ivGoodsPic)
        ivGoodsPic.loadImageRound(bean.itemPic,6f)

        val tvAddress: TextView = findViewById(R.id.tvAddress)
        tvAddress.text = bean.shopAddress

        val tvGoodsPrice: TextView = findViewById(R.id.tvGoodsPrice)
        tvGoodsPrice.text = bean.priceUnitFromOrderDetail

        val tvGoodsPriceV2: TextView = findViewById(R.id.tvGoodsPriceV2)
        tvGoodsPriceV2.text = bean.priceUnitFromOrderDetail

        // The discount row shows only for itemType "1" with a non-null discount price. Otherwise
        // it is hidden explicitly, because the same views are reused when a refresh brings
        // different data.
        if (bean.itemType == "1" && bean.disCountPrice != null) {
            val llDiscountPrice: LinearLayout = findViewById(R.id.llDiscountPrice)
            llDiscountPrice.isVisibleOrGone = true

            val tvDiscountPrice: TextView = findViewById(R.id.tvDiscountPrice)
            tvDiscountPrice.text = bean.disCountPrice
        } else {
            val llDiscountPrice: LinearLayout = findViewById(R.id.llDiscountPrice)
            llDiscountPrice.isVisibleOrGone = false
        }

        val tvNum: TextView = findViewById(R.id.tvNum)
        tvNum.text = "共" + bean.itemNum + "件商品，"

        val tvPayPrice: TextView = findViewById(R.id.tvPayPrice)
        tvPayPrice.text = bean.payPriceStr

        val tvUsername: TextView = findViewById(R.id.tvUsername)
        tvUsername.setSafeText(bean.username)

        val tvUserMobile: TextView = findViewById(R.id.tvUserMobile)
        tvUserMobile.setSafeText(bean?.phone)

        val tvCreateTime: TextView = findViewById(R.id.tvCreateTime)
        tvCreateTime.text = bean.createTime

        val tvGoodsCode: TextView = findViewById(R.id.tvGoodsCode)
        tvGoodsCode.text = bean.tradeId

        val tvPayTime: TextView = findViewById(R.id.tvPayTime)
        tvPayTime.text = bean.payTime

        val tvVerifyTime: TextView = findViewById(R.id.tvVerifyTime)
        tvVerifyTime.text = bean.completeTime

        val tvCancelTime: TextView = findViewById(R.id.tvCancelTime)
        tvCancelTime.text = bean.updateTime

        // Hiding every state section first means a refresh that moves, say, from "2" to "5" does
        // not leave the verify header visible. The when block then shows only the current state's
        // sections; a payState not listed below leaves them all hidden.
        setHeadViewGone()

        // Drops a countdown left by an earlier response, so no two timers tick at once.
        mPaymentTimer?.cancel()
        when (bean.payState) {
            "1" -> {
                mPaymentTimer?.cancel()

                // Remaining time is the parsed deadline minus now, and a null deadline is replaced
                // by "0" before parsing. For example, a deadline ten minutes ahead gives 600000 ms
                // and a timer ticking once per second. With 1000 ms or less left, no timer starts
                // and the countdown text keeps its earlier content.
                val timeLong = TimeUtils.string2Millis(bean?.payExpirationTime
                        ?: "0") - System.currentTimeMillis()
                if (timeLong > 1000) {
                    mPaymentTimer = object : CountDownTimer(timeLong, 1000) {
                        var timestr: String = ""

                        override fun onTick(millisUntilFinished: Long) {
                            timestr = Utils.getCountTimeByLong(millisUntilFinished)
                            val tvPaymentCountDown: TextView = findViewById(R.id.tvPaymentCountDown)
                            tvPaymentCountDown.text = String.format("请在%s内付款，过期将自动取消订单", timestr)
                        }

                        override fun onFinish() {
                            // When the deadline passes, the order is reloaded with the loading
                            // bar, so the page shows whatever state the server now reports.
                            requestDetail(true)
                        }
                    }.start()
                }

                val llHeadPayment: LinearLayout = findViewById(R.id.llHeadPayment)
                llHeadPayment.isVisibleOrGone = true

                val btnCancel: TextView = findViewById(R.id.btnCancel)
                // The cancel button's selected flag is false here and true in state "2", where it
                // appears only for itemType "1".
                btnCancel.isSelected = false
                btnCancel.isVisibleOrGone = true

                val btnPay: TextView = findViewById(R.id.btnPay)
                btnPay.isVisibleOrGone = true

                val tvOrderStatus: TextView = findViewById(R.id.tvOrderStatus)
                tvOrderStatus.text = "待付款"
            }
            "2" -> {
                if (bean.itemType == "1") {
                    val btnCancel: TextView = findViewById(R.id.btnCancel)
                    btnCancel.isSelected = true
                    btnCancel.isVisibleOrGone = true
                }

                val llHeadVerify: LinearLayout = findViewById(R.id.llHeadVerify)
                llHeadVerify.isVisibleOrGone = true

                val llQrCode: RelativeLayout = findViewById(R.id.llQrCode)
                llQrCode.isVisibleOrGone = true

                val ivHadVerify: ImageView = findViewById(R.id.ivHadVerify)
                ivHadVerify.isVisibleOrGone = false

                val llPayTime: LinearLayout = findViewById(R.id.llPayTime)
                llPayTime.isVisibleOrGone = true

                val llPayType: LinearLayout = findViewById(R.id.llPayType)
                llPayType.isVisibleOrGone = true

                val tvOrderStatus: TextView = findViewById(R.id.tvOrderStatus)
                tvOrderStatus.text = "待核销"

                val ivQrCode: ImageView = findViewById(R.id.ivQrCode)
                // The QR code encodes "orderId=" followed by bean.code at 76 dp in black. State
                // "5" draws the same content in grey and also shows the verified mark.
                ivQrCode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode("orderId=" + bean.code, SizeUtils.dp2px(76f), Color.parseColor("#000000")))
            }
            "5" -> {
                val llHeadFinish: LinearLayout = findViewById(R.id.llHeadFinish)
                llHeadFinish.isVisibleOrGone = true

                val llQrCode: RelativeLayout = findViewById(R.id.llQrCode)
                llQrCode.isVisibleOrGone = true

                val ivHadVerify: ImageView = findViewById(R.id.ivHadVerify)
                ivHadVerify.isVisibleOrGone = true

                val llVerify: LinearLayout = findViewById(R.id.llVerify)
                llVerify.isVisibleOrGone = true

                val llPayTime: LinearLayout = findViewById(R.id.llPayTime)
                llPayTime.isVisibleOrGone = true

                val llPayType: LinearLayout = findViewById(R.id.llPayType)
                llPayType.isVisibleOrGone = true

                val tvOrderStatus: TextView = findViewById(R.id.tvOrderStatus)
                tvOrderStatus.text = "已完成"

                val ivQrCode: ImageView = findViewById(R.id.ivQrCode)
                ivQrCode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode("orderId=" + bean.code, SizeUtils.dp2px(76f), Color.parseColor("#7F7F7F")))
            }
            "3","6" -> {
                val llHeadCanceled: LinearLayout = findViewById(R.id.llHeadCanceled)
                llHeadCanceled.isVisibleOrGone = true

                val llCancelTime: LinearLayout = findViewById(R.id.llCancelTime)
                llCancelTime.isVisibleOrGone = true

                val tvOrderStatus: TextView = findViewById(R.id.tvOrderStatus)
                tvOrderStatus.text = "已取消"
            }
        }

        val tvPhone: TextView = findViewById(R.id.tvPhone)
        tvPhone.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the shop's number filled in; the user still
            // places the call.
            val intent = Intent(Intent.ACTION_DIAL)
            val data = Uri.parse("tel:" + bean.shopPhone)
            intent.data = data
            startActivity(intent)
        }

        val btnCancel: TextView = findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener {
            // On confirm, the cancel request is posted with the order's numeric id. Its reply is
            // handled in onResponseSuccess, which reloads the detail.
            CommonDialog.showDialog(this, "温馨提示", "是否确认取消？", "取消", "确定", {
                showLoadingBar()

                val request = buildRequest(mCancelOrderApi)
                request.addParam("orderId", bean.id.toString())
                request.executePostRequest()
            })
        }

        val btnPay: TextView = findViewById(R.id.btnPay)
        btnPay.setOnClickListener {
            // Opens the checkout with a null second argument and this order's id. The page reloads
            // in onResume when the user returns.
            LtStoreCheckoutCounterActivity.start(mActivity, null, bean.id)
        }

        val tvNavigation: TextView = findViewById(R.id.tvNavigation)
        tvNavigation.setOnClickListener {
           // Uses the location cached in LTStoreFragment, which locationResponse also writes. When
           // none is cached, the location service is started, and the user must tap again once a
           // location has been stored; no map dialog opens on its own.
           val mAmapLocation =LTStoreFragment.aMapLocation
            if (mAmapLocation != null) {
                MapDialog(mActivity, "我的位置", mAmapLocation.latitude.toString(), mAmapLocation.longitude.toString(), null, bean.shopTitle, bean.latitude, bean.longitude)
            } else {
                startLocationService()
            }
        }
    }

    /**
     * 隐藏掉头部view
     */
    private fun setHeadViewGone() {
        // Hides every view the state switch may show, plus the group-time, group-member and return
        // views, which nothing in this class shows again.
        val llHeadVerify: LinearLayout = findViewById(R.id.llHeadVerify)
        llHeadVerify.isVisibleOrGone = false

        val llHeadPayment: LinearLayout = findViewById(R.id.llHeadPayment)
        llHeadPayment.isVisibleOrGone = false

        val llHeadCanceled: LinearLayout = findViewById(R.id.llHeadCanceled)
        llHeadCanceled.isVisibleOrGone = false

        val llHeadFinish: LinearLayout = findViewById(R.id.llHeadFinish)
        llHeadFinish.isVisibleOrGone = false

        val llCancelTime: LinearLayout = findViewById(R.id.llCancelTime)
        llCancelTime.isVisibleOrGone = false

        val llVerify: LinearLayout = findViewById(R.id.llVerify)
        llVerify.isVisibleOrGone = false

        val llPayTime: LinearLayout = findViewById(R.id.llPayTime)
        llPayTime.isVisibleOrGone = false

        val llPayType: LinearLayout = findViewById(R.id.llPayType)
        llPayType.isVisibleOrGone = false

        val llQrCode: RelativeLayout = findViewById(R.id.llQrCode)
        llQrCode.isVisibleOrGone = false

        val btnCancel: TextView = findViewById(R.id.btnCancel)
        btnCancel.isVisibleOrGone = false

        val btnPay: TextView = findViewById(R.id.btnPay)
        btnPay.isVisibleOrGone = false

        val llGroupTime: LinearLayout = findViewById(R.id.llGroupTime)
        llGroupTime.isVisibleOrGone = false

        val llGroupMember: LinearLayout = findViewById(R.id.llGroupMember)
        llGroupMember.isVisibleOrGone = false

        val tvReturn: TextView = findViewById(R.id.tvReturn)
        tvReturn.isVisibleOrGone = false
    }

    /**
     * Countdown for unpaid orders. It is replaced on each detail response and cancelled in
     * onDestroy.
     */
    private var mPaymentTimer: CountDownTimer? = null

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        // Runs for any successful response, including a cancel reply.
        showContentView()


        if (request.matchPost(mNormalOrderDetailApi)) {
            // If parsing fails, the response code, message, data and exception are reported to
            // Bugly with a scene tag. An empty OrderInfoResponse is rendered instead, so fields
            // appear blank and, with no matching payState, no state section is shown.
            val bean: OrderInfoResponse = try {
                Gson().fromJson(response.data, OrderInfoResponse::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                OrderInfoResponse::class.java.newInstance()
            }
            dismissLoadingBar()
            orderDetailSuccess(bean)
            // Returning here stops a detail reply from reaching the cancel check below.
            return
        }

        if (request.matchPost(mCancelOrderApi)) {
            dismissLoadingBar()
            // Reloads with the loading bar after a cancel, which redraws the page for the order's
            // new state.
            requestDetail(true)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Only dismisses the loading bar. If the first load fails, the content stays hidden, and
        // polling retries only when an earlier load set state "2".
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: java.lang.Exception?) {
        super.onError(request, e)
        // Same handling as a failed request: the loading bar goes away and the page keeps whatever
        // it last showed.
        dismissLoadingBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Timer, EventBus registration and interval are all released here; otherwise their
        // callbacks could still reach this activity after it is destroyed.
        mPaymentTimer?.cancel()
        EventBus.getDefault().unregister(this)
        mDisposable?.dispose()
    }

    private var mDisposable: Disposable? = null


    /**
     * 启动位置服务
     */
    private fun startLocationService() {
        // The service starts only from PermissionDialog's callback. Its result comes back as a
        // LocationResponse event to locationResponse.
        PermissionDialog.permision(mActivity,
                "您好，必须获取位置信息才能获取周边商品，请同意授权。",
                "LOCATION") {
            val intent = Intent(mActivity, LocationService::class.java)
            startService(intent)
        }
    }

    @Subscribe
    fun locationResponse(locationResponse: LocationResponse) {
        // A zero error code with a location caches it for the next navigation tap.
        if (locationResponse.errorCode == 0) {
            if (locationResponse.location != null) {
                LTStoreFragment.aMapLocation = locationResponse.location!!
            } else {
                // In this branch location is null, so the fallback message is always the one
                // shown.
                ToastUtils.showShort(locationResponse.location?.locationDetail
                        ?: "获取位置信息失败，请稍后重试")
            }
        } else {
            // For a non-zero error code, the location's detail text is shown when present,
            // otherwise the fallback message.
            ToastUtils.showShort(locationResponse.location?.locationDetail
                    ?: "获取位置信息失败，请稍后重试")
        }
    }

    /**
     * 取消订单接口
     */
        val mCancelOrderApi ="/street/order/cancelOrder"
}
