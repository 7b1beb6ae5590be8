/*
 * Shows one tab of seckill mall orders, filtered by the order status given at creation, with
 * pull-to-refresh and paged loading. Each load sends an order list request and a bill info
 * request; every reply comes back through onResponseSuccess or onError, which route it by request
 * path and HTTP method. Item buttons open the detail or logistics screens, or ask for a trade
 * password to confirm receipt, which then reloads page 1. getPayInfo must set mSeckillPayApi
 * before a payment reply arrives so that reply can be matched and passed to WeChat, to Alipay, or
 * treated as a direct success.
 */
package com.renlelia.liantao.module.seckill.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBasePaymentFragment
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.seckill.LogiticsActivity
import com.renlelia.liantao.module.seckill.OrderSeckillDetailActivity
import com.renlelia.liantao.module.seckill.adapter.SeckillOrderAdapter
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import com.renlelia.liantao.module.seckill.bean.OrderPayByWeChatRespond
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.fragment_order_seckill_list_item.view.*

class OrderSeckillListFragment : THZBasePaymentFragment() {

    // Read once from the arguments set by newInstance, defaulting to 0 if the key is missing; if
    // there are no arguments at all it stays null and is sent as the text "null".
    private val orderStatus: Int? by lazy { arguments?.getInt(ORDER_STATUS, 0) }

    private var mPayType: String? = null

    // Set by confirmReceipt and read by the retry action in showPayPwdErrorTip; it is never
    // cleared, so once set, later retries reopen the receipt dialog for that id.
    private var mConfirmTradeId: String? = null
    private var tradeId: String? = null
    private var payCat: String? = null
    // Shared paging cursor: reset to 1 by refresh, visibility, confirmation and payment success,
    // raised by load-more, and rolled back by onError when a later page fails.
    private var currentPage = 1
    private var pageSize = 10
    val adapter: SeckillOrderAdapter by lazy { SeckillOrderAdapter() }
    // Computed while mPayType is still null; getPayInfo recomputes it, and onResponseSuccess
    // compares each POST against whatever value it last held.
    private var mSeckillPayApi = PaymentMethodBean.getMallOrderPayApi(mPayType)

    companion object {
        const val ORDER_STATUS = "order_status"

        // Keeps the status in the arguments Bundle rather than a constructor parameter, so Android
        // can rebuild the fragment with the same filter.
        fun newInstance(orderStatus: Int): OrderSeckillListFragment {
            val fragment = OrderSeckillListFragment()
            val args = Bundle()
            args.putInt(ORDER_STATUS, orderStatus)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_order_seckill_list_item
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().smartRefreshLayout?.setRefreshHeader(ClassicsHeader(mActivity))
        // Paging is driven by the adapter's own load-more listener below, so the refresh layout
        // only handles pull-to-refresh.
        requireView().smartRefreshLayout?.setEnableLoadMore(false)
        requireView().smartRefreshLayout?.setOnRefreshListener {
            currentPage = 1
            requestList()
        }
        requireView().recyclerView?.layoutManager = LinearLayoutManager(mActivity)
        requireView().recyclerView?.adapter = adapter
        val emptyView = inflate(R.layout.layout_empty)
        emptyView.findViewById<ImageView>(R.id.imgEmpty).setImageResource(R.drawable.mine_order_empty_state)
        emptyView.findViewById<TextView>(R.id.tvTip).text = " 您还没有订单～"
        emptyView.findViewById<TextView>(R.id.tvTip).setTextColor(ContextCompat.getColor(mActivity, R.color.black))
        adapter.emptyView = emptyView
        // Hidden until the first list reply arrives, so the empty hint does not flash while
        // loading; onResponseSuccess shows it only when the adapter has no data.
        adapter.emptyView?.setVisibleOrGone(false)
        adapter.setOnLoadMoreListener({
            currentPage += 1
            requestList()
        }, requireView().recyclerView)
        // The tradeId is passed as text; a null id would become the string "null".
        adapter.setOnItemClickListener { adapter, _, position ->
            val bean = adapter.data[position] as OrderInfoResponse
            OrderSeckillDetailActivity.startActivity(mActivity, bean.tradeId.toString())
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val bean = adapter.data[position] as OrderInfoResponse
            when (view.id) {
                R.id.tvBtnGray -> {
                    // The gray button only shows a "seller notified to ship" toast for state "2"
                    // and opens logistics for state "4"; other states do nothing.
                    when (bean.payState) {
                        "2" -> showMsg("已通知卖家发货")
                        "4" -> LogiticsActivity.start(mActivity, bean)
                    }
                }
                R.id.tvBtnRed -> {
                    when (bean.payState) {
                        "1" -> {
                            OrderSeckillDetailActivity.startActivity(mActivity, bean.tradeId.toString())
                        }
                        "4" -> {
                            // The first callback opens the password-change screen; the second
                            // receives the typed password and posts the receipt confirmation.
                            TradPasswordDialog(mActivity, "", { ActivityHelper.openModifyManagerPassword(mActivity) }, {
                                confirmReceipt(bean.tradeId.toString(), it)
                            })
                        }
                    }
                }
            }
        }
        // Setting this flag after the views exist lets setUserVisibleHint reload, because
        // requireView would throw before then.
        setViewCreated(true)
        showLoadingBar()
        requestList()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Each time the tab becomes visible after creation it reloads from page 1, so switching
        // tabs always shows fresh data.
        if (isVisibleToUser && isViewCreated()) {
            LogUtils.d("orderStatus:$orderStatus;isVisibleToUser:$isVisibleToUser")
            currentPage = 1
            requestList()
        }
    }

    private fun requestList() {
        // The status filter, page and size go as GET parameters; the reply is handled in
        // onResponseSuccess by matching this path.
        buildRequest("/mallActivity/orderList").apply {
            addParam("payState", orderStatus.toString())
            addParam("page", currentPage.toString())
            addParam("size", pageSize.toString())
        }.executeGetRequest()
        /**
         *  获取剩余奖励
         */
        requestBillInfo()
    }

    /**
     * 获取剩余奖励，获取服务费
     */
    private fun requestBillInfo() {
        // The reply replaces the cached user's userCcq in onResponseSuccess.
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * 确认收货
     */
    fun confirmReceipt(tradeId: String, retailPwd: String) {
        // Saved before sending, so a wrong-password reply can retry this same order.
        mConfirmTradeId = tradeId
        buildRequest("/mallActivity/confirmReceipt").apply {
            addParam("tradeId", tradeId.toString())
            // Only the MD5 hash of the typed password is sent, never the raw text.
            addParam("password", md5(retailPwd))
        }.executePostRequest()
    }


    /**
     * 获取签名信息
     */
    private fun getPayInfo() {
        // Recomputed from the current pay type so the path used here is the same one
        // onResponseSuccess matches against.
        mSeckillPayApi = PaymentMethodBean.getMallOrderPayApi(mPayType)
        val request = buildRequest(mSeckillPayApi).apply {
            addParam("orderNo", tradeId.toString())
            addParam("payType", PaymentMethodBean.getSanDeOrOtherPayType(mPayType))
            addParam("productCode", PaymentMethodBean.getAliOrWxProductCode(mPayType))
            addParam("payCat", payCat.toString())
        }
        // payCat "2" or "3", and the two PAY_TYPE_XIANJIN_* types below, need a trade password
        // first; its MD5 is added as adminPassword before the POST. Every other case posts at
        // once.
        if ("2" == payCat || "3" == payCat) {
            TradPasswordDialog(
                mActivity,
                null,
                false,
                { ActivityHelper.openModifyManagerPassword(this@OrderSeckillListFragment.context) }) {
                showLoadingBar()
                request.addParam("adminPassword", md5(it))
                request.executePostRequest()
            }
        } else if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN ||
            mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI
        ) {
            TradPasswordDialog(
                mActivity,
                null,
                false,
                { ActivityHelper.openModifyManagerPassword(this@OrderSeckillListFragment.context) },
                {
                    showLoadingBar()
                    request.addParam("adminPassword", md5(it))
                    request.executePostRequest()
                },
                {})
        } else {
            showLoadingBar()
            request.executePostRequest()
        }
    }


    override fun onResponseSuccess(request: THZRequest, response: Response) {
        // Both spinners are stopped for every reply, whichever request it answers.
        requireView().smartRefreshLayout?.finishLoadMore()
        requireView().smartRefreshLayout?.finishRefresh()
        if (request.matchGet("/mallActivity/orderList")) {
            val list: List<OrderInfoResponse> = try {
                // On a parse failure the error, with response code, message and raw data, is
                // reported to Bugly and an empty list is used, so the screen shows no rows instead
                // of crashing.
                Gson().fromJson(response.data, ParameterizedTypeImpl(OrderInfoResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ArrayList()
            }
            adapter.handleDatas(list, currentPage)
            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        } else if (request.matchPost(mSeckillPayApi)) {
            // These four pay types need no external payment app: the reply itself means success,
            // and payResult reloads page 1.
            if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_YONGJIN ||
                mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_YONGJIN ||
                mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_JILI ||
                mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_JILI
            ) {
                payResult(PAY_SUCCESS)
                ToastUtil.showToast(context, "支付成功")
            } else if (mPayType == PaymentMethodBean.PAY_TYPE_XIANJIN_WX ||
                mPayType == PaymentMethodBean.PAY_TYPE_JIFEN_WX ||
                mPayType == PaymentMethodBean.PAY_TYPE_ZUHE_WX
            ) {
                // The data field holds JSON wrapped in a JSON string, so it is parsed twice: first
                // into a String, then into the WeChat payment bean.
                val json: String = try {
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
                // If the inner parse gives null, the method returns without starting WeChat pay.
                val bean: OrderPayByWeChatRespond = Gson().fromJson(json, OrderPayByWeChatRespond::class.java) ?: return
                startWechatPay(bean)
            } else {
                val json: String = try {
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
                // Any other pay type hands the unwrapped string to the Alipay flow.
                startAlipay(json)
            }

        } else if (request.matchPost("/mallActivity/confirmReceipt")) {
            // After a successful confirmation the list reloads from page 1.
            currentPage = 1
            requestList()
        } else if (request.matchGet("/bill/info")) {
            // This parse has no try block, so malformed data here throws; the result is stored
            // only when a user is cached.
            val mResponse: UserCcqBean = Gson().fromJson(response.data, UserCcqBean::class.java)
            UserManager.getUser()?.userBase?.userCcq = mResponse
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Only a failed later list page rolls back; for example, if page 3 fails, currentPage
        // returns to 2, so the next load-more asks for page 3 again.
        if (request?.matchGet("/mallActivity/orderList") == true && currentPage > 1) {
            currentPage -= 1
            adapter.loadMoreFail()
        }
        requireView().smartRefreshLayout?.finishLoadMore()
        requireView().smartRefreshLayout?.finishRefresh()
        dismissLoadingBar()
    }

    // Retry asks again for the password of the last receipt confirmation, or else calls getPayInfo.
    override fun showPayPwdErrorTip(tipMsg: String?) {
        // The first button opens the password-change screen.
        CommonDialog().showDialog(
            mActivity, tipMsg ?: "支付密码错误，请重试",
            null, getString(R.string.forget_pwd), getString(R.string.retry),
            { ActivityHelper.openModifyManagerPassword(this@OrderSeckillListFragment.context) },
            { mConfirmTradeId?.let { id -> TradPasswordDialog(mActivity, "", { ActivityHelper.openModifyManagerPassword(mActivity) }, { confirmReceipt(id, it) }) } ?: getPayInfo() })
    }

    // Only PAY_SUCCESS reloads the list; other results are ignored here.
    override fun payResult(payResult: Int) {
        if (payResult == PAY_SUCCESS) {
            currentPage = 1
            requestList()
        }

    }

    // Called from the payment base class; it reloads from page 1.
    override fun updateOrderList() {
        currentPage = 1
        requestList()
    }
}
