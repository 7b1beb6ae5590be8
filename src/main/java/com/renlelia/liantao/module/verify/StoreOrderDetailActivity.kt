/*
 * Shows one store order's details and, depending on how the screen was opened, lets the merchant
 * confirm (verify) it. onCreate reads the order id and entry type from the intent, sends the first
 * detail request and starts a timer that re-requests the detail every 10 seconds while the last
 * loaded order has pay state "2". onResponseSuccess routes each finished request by path: detail
 * responses are parsed and passed to orderDetailSuccess, which fills the views and picks which
 * state sections are visible. The entry type decides which endpoints are called (group or plain)
 * and how pay states map to on-screen status. Tapping the confirm button posts the completion
 * request; on success the screen opens store management and closes.
 */
package com.renlelia.liantao.module.verify

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store2.activity.LtStoreProductDetailActivity
import com.renlelia.liantao.module.store2.activity.StoreManageActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_store_order_detail_v2.*
import java.util.concurrent.TimeUnit

class StoreOrderDetailActivity : THZBaseActivity() {

    /**
     * Endpoint paths. onResponseSuccess matches each finished request against these same strings,
     * so changing a path here changes both sending and routing.
     */
    private val mGroupOrderDetailApi = "/street/order/group/orderDetail"
    private val mOrderDetailApi = "/street/order/details"
    private val mCancelOrderApi = "/street/order/cancelOrder"
    private val mCompleteOrderApi = "/street/order/completeOrder"
    private val mCompleteGroupOrderApi = "/street/order/group/completeOrder"

    /**
     * Holds the polling subscription so onDestroy can stop it. Without disposing, ticks would keep
     * sending requests after the screen is gone.
     */
    private var mDisposable: Disposable? = null

    /**
     * The last successfully loaded order, set only in orderDetailSuccess. The poller reads its
     * payState, so polling does nothing until the first detail arrives.
     */
    private var mOrderInfoBean: OrderInfoResponse? = null

    /**
     * Entry type from the intent, meant to be one of the TYPE_ constants. Null or any other value
     * takes the plain-order path everywhere.
     */
    private var mEnterType: String? = null
    private var mOrderId: String? = null

    companion object {
        const val ENTER_TYPE = "type"
        const val ORDER_ID = "ORDER_ID"

        const val TYPE_NORMAL = "NORMAL"
        const val TYPE_VERIFY = "VERIFY"
        const val TYPE_VERIFY_GROUP = "VERIFY_GROUP"

        /**
         * type should be one of the TYPE_ constants. Only TYPE_VERIFY_GROUP switches to the group
         * endpoints, and only TYPE_VERIFY shows the confirm button for plain orders.
         */
        fun actionStart(context: Context, orderId: String, type: String) {
            val intent = Intent(context, StoreOrderDetailActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(ENTER_TYPE, type)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_detail_v2)
        BarUtils.setStatusBarLightMode(this, true)

        initToolbar("订单详情")
        // Missing extras leave the fields null; nothing fails here.
        intent.getStringExtra(ORDER_ID)?.let {
            mOrderId = it
        }
        intent.getStringExtra(ENTER_TYPE)?.let {
            mEnterType = it
        }

        // Refresh the order every 10 seconds while it is in pay state "2"
        mDisposable = Observable.interval(10, 10, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe {
                    // Checks the cached order on each tick, so a reload that moves the order out
                    // of state "2" stops further requests without disposing the timer. The first
                    // tick comes 10 seconds after subscribing.
                    if (mOrderInfoBean?.payState == "2") {
                        requestDetail(false)
                    }
                }
        // The initial load shows the loading bar. Polled reloads pass false so the screen is not
        // covered every 10 seconds.
        requestDetail(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        mDisposable?.dispose()
    }

    private fun requestDetail(isFirstLoad: Boolean) {
        loge("**************************enterType:$mEnterType")


        (if (mEnterType == TYPE_VERIFY_GROUP) {
            buildRequest(mGroupOrderDetailApi)
        } else {
            buildRequest(mOrderDetailApi)
        }).addParam("id", mOrderId).executePostRequest()

        // The loading bar is dismissed in whichever response callback runs: success, failure or
        // error.
        if (isFirstLoad) {
            showLoadingBar()
        }
    }

    /**
     * orderCode is the code field of the loaded order. The endpoint follows the entry type in the
     * same way as requestDetail.
     */
    private fun completeOrder(orderCode: String?) {
        (if (mEnterType == TYPE_VERIFY_GROUP) {
            buildRequest(mCompleteGroupOrderApi)
        } else {
            buildRequest(mCompleteOrderApi)
        }).addParam("code", orderCode).executePostRequest()
        showLoadingBar()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Requests are told apart only by path, so first-load and polled detail requests land in
        // the same branch.
        when {
            request.matchPost(mOrderDetailApi) || request.matchPost(mGroupOrderDetailApi) -> {
                val bean: OrderInfoResponse = try {
                    Gson().fromJson(response.data, OrderInfoResponse::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    // Fallback object built through its no-arg constructor, so the screen still
                    // renders after the parse failure has been reported.
                    OrderInfoResponse::class.java.newInstance()
                }
                dismissLoadingBar()
                orderDetailSuccess(bean)
            }
            request.matchPost(mCancelOrderApi) -> {
                dismissLoadingBar()
                // After a cancel, reload the detail with the loading bar so the new state is
                // shown.
                requestDetail(true)
            }
            request.matchPost(mCompleteOrderApi) || request.matchPost(mCompleteGroupOrderApi) -> {
                dismissLoadingBar()
                // Completing opens store management and closes this screen, so the detail is not
                // reloaded.
                StoreManageActivity.actionStart(this)
                finish()
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // Failures only hide the loading bar. mOrderInfoBean keeps its previous value, so polling
        // continues if the order was in state "2".
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }

    /**
     * Runs on every successful detail load, polls included, so it resets visibility each time.
     * Both click listeners are replaced on each run and capture the newest bean.
     */
    private fun orderDetailSuccess(bean: OrderInfoResponse) {
        rlGoodsInfo.setOnClickListener {
            LtStoreProductDetailActivity.start(this, bean.itemId.toString())
        }

        tvItemSpecName.setSafeText(bean.itemSpecName)

        // Cached before the state branching so the next poll tick sees the newest payState.
        mOrderInfoBean = bean
        tvShopName.text = bean.shopTitle
        tvGoodsName.text = bean.itemTitle
        tvGoodsNum.text = "×${bean.itemNum}"
        ivGoodsPic.loadImageRound(bean.itemPic, 6f)
        tvGoodsPrice.text = bean.getPriceUnitFromOrderDetail()
        tvGoodsPriceV2.text = bean.getPriceUnitFromOrderDetail()
        tvUsername.setSafeText(bean.username)
        tvUserMobile.setSafeText(bean.phone)
        // The discount row appears only for item type "1" with a non-null discount; for example,
        // type "1" with a null discount hides it.
        if (bean.itemType == "1"&&bean.disCountPrice!=null)
        {
            llDiscountPrice.setVisibleOrGone(true)
            tvDiscountPrice.text=bean.disCountPrice.toString()
        }
        else
        {
            llDiscountPrice.setVisibleOrGone(false)
        }
        tvNum.text = "共${bean.itemNum}件商品，"
        tvPayPrice.text = bean.payPriceStr
        tvCreateTime.text = bean.createTime
        tvGoodsCode.text = bean.tradeId
        tvPayTime.text = bean.payTime
        // Unknown or missing pay types show an empty label.
        tvPayType.text = when (bean.payType) {
            "1" -> "支付宝"
            "2" -> "微信"
            "3" -> "微信和积分"
            "4" -> "支付宝和积分"
            else -> ""
        }
        tvVerifyTime.text = bean.completeTime
        tvCancelTime.text = bean.updateTime
        // Hide every state section first. For example, when a poll moves a plain order from "2" to
        // "5", the verify header from the previous render would otherwise stay next to the finish
        // header. A state with no branch below leaves all sections hidden, and the status text
        // keeps its old value.
        setHeadViewGone()
        // The same pay-state code renders differently by type. Group "1" shows as cancelled while
        // plain "1" shows as awaiting payment, and in group mode only state "4" offers
        // confirmation.
        if (mEnterType == TYPE_VERIFY_GROUP) {
            when (bean.payState) {
                "1" -> {
                    llHeadCanceled.setVisibleOrGone(true)
                    llCancelTime.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(false)
                    llPayType.setVisibleOrGone(false)
                    tvOrderStatus.text = "已取消"
                }
                "2" -> {
                    llStateMissed.setVisibleOrGone(true)
                    llVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "待成团"
                }
                "4" -> {
                    llHeadVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "待核销"
                    tvConfirmVerify.setVisibleOrGone(true)
                    tvVerifyTip.text = "请确认订单信息"
                    ivVerify.isSelected = true
                }
                "5" -> {
                    llHeadFinish.setVisibleOrGone(true)
                    llVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "已完成"
                }
                "6" -> {
                    llStateMissed.setVisibleOrGone(true)
                    llVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "已完成"
                }
            }
        } else {
            when (bean.payState) {
                "1" ->
                {
                    llHeadPayment.setVisibleOrGone(true)
                    tvOrderStatus.text="待付款"

                }
                "2" -> {
                    llHeadVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "待核销"

                    // Only the verify entry type gets the confirm button. The normal type sees the
                    // same state read-only.
                    if (mEnterType == TYPE_VERIFY) {
                        tvConfirmVerify.setVisibleOrGone(true)
                        tvVerifyTip.text = "请确认订单信息"
                        ivVerify.isSelected = true
                    } else {
                        tvVerifyTip.text = "待核销"
                        ivVerify.isSelected = false
                    }
                }
                "3", "6" -> {
                    llHeadCanceled.setVisibleOrGone(true)
                    llCancelTime.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(false)
                    llPayType.setVisibleOrGone(false)
                    tvOrderStatus.text = "已取消"
                }
                "5" -> {
                    llHeadFinish.setVisibleOrGone(true)
                    llVerify.setVisibleOrGone(true)
                    llPayTime.setVisibleOrGone(true)
                    llPayType.setVisibleOrGone(true)
                    tvOrderStatus.text = "已完成"
                }
            }
        }
        // The listener is always set, but the button shows only where a branch above made it
        // visible. It posts this bean's code.
        tvConfirmVerify.setOnClickListener {
            completeOrder(bean.code)
        }
    }

    /**
     * Sets all state-dependent sections and the confirm button to gone. Text fields keep their
     * values.
     */
    private fun setHeadViewGone() {
        llHeadVerify.setVisibleOrGone(false)
        llHeadPayment.setVisibleOrGone(false)
        llHeadCanceled.setVisibleOrGone(false)
        llHeadFinish.setVisibleOrGone(false)
        llStateMissed.setVisibleOrGone(false)
        llCancelTime.setVisibleOrGone(false)
        llVerify.setVisibleOrGone(false)
        llPayTime.setVisibleOrGone(false)
        llPayType.setVisibleOrGone(false)
        tvConfirmVerify.setVisibleOrGone(false)
    }
}
