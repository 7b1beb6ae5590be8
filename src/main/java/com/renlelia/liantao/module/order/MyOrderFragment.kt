/*
 * Shows the user's commission orders for one status as a paged, pull-to-refresh list, with a
 * header that opens the rebate lookup screen. The platform filter starts from the host
 * MyOrderActivity and is replaced whenever the activity-scoped MyOrderViewModel emits a new one;
 * each emission reloads page 1. Every network call goes through buildRequest and
 * executeGetRequest, and all results return to onResponseSuccess, which picks a branch by matching
 * the request path. Row buttons can delete an order after confirmation, copy its number, or fetch
 * a shopping link, which opens in the Pinduoduo or JD app when installed and otherwise in
 * WebViewActivity.
 */
package com.renlelia.liantao.module.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.dialog.listener.OnBtnClickL
import com.flyco.dialog.widget.NormalDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.goods.PrivilegedDetailActivity
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SystemApplicationUtil
import kotlinx.android.synthetic.main.view_refresh_recyclerview.*

import java.net.URLEncoder

/**
 * onViewCreated must run before any load, because loadData reads orderStatus and mplatForm, which
 * are lateinit and set there.
 */
class MyOrderFragment : THZBaseFragment() {

    /**
     * Page number sent with the list request: refresh sets it to 1 and each load-more adds 1
     * before fetching, so the list response is handled with the latest page asked for.
     */
    private var mPage = 0
    /**
     * Sent as tkStatus; set from the fragment arguments, or to an empty string when the key is
     * absent.
     */
    private lateinit var orderStatus: String
    /**
     * Sent as payUserId in its text form, "true" or "false".
     */
    private var isPayUser = false

    /**
     * Held through autoCleared and assigned in initRecyclerView, which must run before any list
     * response arrives.
     */
    private var mAdapter: Adapter by autoCleared()
    private lateinit var mHeadView: View

    //用于判断当前显示平台，淘宝，京东，等
    lateinit var mplatForm: String

    /**
     * Taken from the activity's ViewModelProvider, so fragments in the same activity share one
     * instance and see the same platform updates.
     */
    private lateinit var mViewModel: MyOrderViewModel

    //移除数据的对话框
    private fun showRemoveDialog(itemId: String) {
        // Two-button dialog: the left button only closes it, the right one starts the delete.
        val dialog = NormalDialog(context)
        dialog.style(NormalDialog.STYLE_TWO)
        dialog
                .isTitleShow(true)
                .bgColor(getColorEx(R.color.white))
                .cornerRadius(5f)
                .titleTextColor(getColorEx(R.color.color222222))
                .content("你确认要删除吗？")
                .contentGravity(Gravity.CENTER)
                .contentTextColor(getColorEx(R.color.color222222))
                .dividerColor(getColorEx(R.color.color222222))
                .btnTextSize(15.5f, 15.5f)
                .btnText("取消", "立即删除")
                .btnTextColor(getColorEx(R.color.color2C79E4), getColorEx(R.color.color2C79E4))
                .widthScale(0.85f)
                .show()
        // Deletion is asynchronous: remoteOrder only sends the request, and the toast and reload
        // come later from onResponseSuccess.
        dialog.setOnBtnClickL(
                OnBtnClickL { dialog.dismiss() },
                OnBtnClickL {
                    remoteOrder(itemId)
                    dialog.dismiss()
                }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast throws if the host is not a MyOrderActivity; copying its platform here means
        // the first refresh below already has a value for mplatForm.
        with((activity as MyOrderActivity)) {
            mplatForm = platform
        }
        orderStatus = getStringExtra(KEY_ORDERSTATUS) ?: ""
        // If arguments is null the result is false, but if arguments exists without the key the
        // default true is used; newInstance always puts the key, so its value is what arrives.
        isPayUser = arguments?.getBoolean(KEY_ISMYSELF, true) ?: false

        initRecyclerView()

        // Pull-to-refresh reloads from page 1.
        refreshLayout.setOnRefreshListener { refresh() }

        // viewmodel
        activity?.apply {
            mViewModel = ViewModelProviders.of(this).get(MyOrderViewModel::class.java)
            // Observing with the view's lifecycle stops updates once the view is destroyed. A null
            // platform keeps the previous value, but still stops the spinner and reloads page 1.
            mViewModel.platfrom.observe(
                    this@MyOrderFragment.viewLifecycleOwner,
                    Observer {
                        if (it != null) {
                            mplatForm = it
                        }
                        refreshLayout.isRefreshing = false
                        refresh()
                    }
            )
        }

        // onResume also calls refresh, so when the fragment first appears, page 1 is requested
        // from both places.
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        context?.let { context ->
            recyclerView.layoutManager = LinearLayoutManager(context)
            //头部视图
            mHeadView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.order_fragment_item_head, recyclerView, false)
            //设置点击返利查询
            mHeadView.setOnClickListener {
                ActivityHelper.openRetrieveOrder(context)
            }
            // setHeaderAndEmpty(true) keeps the rebate-lookup header visible while the empty view
            // is showing.
            mAdapter.addHeaderView(mHeadView)
            mAdapter.setHeaderAndEmpty(true)
            // Opens the goods detail page for the row's orderType; rows of any other type do
            // nothing. Only the Taobao branch checks itemId for null first.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as UserCommissionRecordBean
                if (item.orderType == Constant.Platfrom.淘宝.index) {
                    //跳转到淘宝，取跳转参数
                    item.itemId?.let {
                        ActivityHelper.openGoodsDetailActivity(this@MyOrderFragment.context, item.itemId)
                    }

                } else if (item.orderType == Constant.Platfrom.京东.index) {
                    //跳转到京东
                    ActivityHelper.openJingdongGoodsDetailActivity(this@MyOrderFragment.context, item.itemId)
                } else if (item.orderType == Constant.Platfrom.拼多多.index) {
                    //跳转到拼多多
                    ActivityHelper.openPingduoduoGoodsDetailActivity(this@MyOrderFragment.context, item.itemId)
                }
            }
            // These clicks only fire for child views that convert registers with
            // addOnClickListener: tvRemove, tvGo and tvCopy.
            mAdapter.setOnItemChildClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as UserCommissionRecordBean
                when (view.id) {
                    R.id.tvRemove -> {
                        //删除数据
                        showRemoveDialog(item.orderNo)
                    }
                    // Buying again works differently per platform: Taobao opens the detail page at
                    // once, while JD and Pinduoduo first ask the server for a link, which is then
                    // opened in onResponseSuccess.
                    R.id.tvGo -> {//立即购买,数据跳转详情
                        val orderType = item.orderType
                        if (orderType == Constant.Platfrom.淘宝.index) {
                            //跳转到淘宝，取跳转参数
                            ActivityHelper.openGoodsDetailActivity(this@MyOrderFragment.context, item.itemId)
                        } else if (orderType == Constant.Platfrom.京东.index) {
                            //跳转到京东,构建跳转商品链接
                            requestJindongGoodsLink("https://item.jd.com/" + item.itemId + ".html", "")
                        } else if (orderType == Constant.Platfrom.拼多多.index) {
                            // itemId and goodsSign may be null; requestGoodsLink leaves out any
                            // that are.
                            requestGoodsLink(item.itemId, item.goodsSign)
                        }
                    }
                    R.id.tvCopy -> {
                        // Copies the order number, not the goods id.
                        ClipboardUtils.copyText(item.orderNo)
                        ToastUtils.showShort("复制成功")
                    }
                }
            }
            // Adds 1 to the page before fetching, so the first load-more after a refresh asks for
            // page 2.
            mAdapter.setOnLoadMoreListener({
                mPage += 1
                loadData(mPage)
            }, recyclerView)
            recyclerView.adapter = mAdapter
        }
    }

    private fun loadData(page: Int) {
        // The current platform filter goes in as orderType, so a platform change only takes effect
        // on the next load.
        val request = buildRequest("/order/list")
        request.addParam("page", page.toString())
        request.addParam("tkStatus", orderStatus)
        request.addParam("orderType", mplatForm)
        request.addParam("payUserId", isPayUser.toString())
        request.executeGetRequest()
    }

    fun refresh() {
        // Going back to page 1 lets the list response replace the rows instead of appending to
        // them.
        mPage = 1
        loadData(mPage)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume so that deletions or status changes made on other screens show
        // up; the user's privilege data is also refreshed.
        refresh()
        getUserViewModel().updatePrivilege()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        // Each branch matches the exact path passed to buildRequest, including the missing leading
        // slash of "order/delete".
        if (request.matchGet("/order/list")) {
            val listType = object : TypeToken<ListBean<UserCommissionRecordBean>>() {}.type
            val list = Gson().fromJson<ListBean<UserCommissionRecordBean>>(response.data, listType)
            refreshLayout?.isRefreshing = false
            // The rows are passed along with the current mPage.
            mAdapter.handleDatas(list.list, mPage)
            // The empty view is created only once, on the first list response, so the mall button
            // listener is attached only once.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.order_fragment_item_empty, recyclerView)
                val view = mAdapter.emptyView
                view?.let {
                    val btnMall: View? = it.findViewById(R.id.btnMall)
                    btnMall?.setOnClickListener {
                        ActivityHelper.openMainActivity(this.context, true)
                    }
                }
            }
        } else if (request.matchGet("order/delete")) {
            //删除成功
            ToastUtils.showShort("删除成功")
            // Reloads page 1 so that the deleted order disappears.
            refresh()
        } else if (request.matchGet("/pdd/item/promotionurl/generate")) {
            // 解析失败时上报异常，不打开链接
            val bean = try {
                // If parsing fails, the exception is reported to Bugly with the response's code,
                // msg and data, and the method returns without opening anything.
                Gson().fromJson(response.data, PromotionUrlGenerateBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                        + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                return
            }
            // If the fragment has no context any more, for example after it was detached, the link
            // is dropped.
            this@MyOrderFragment.context?.let { context ->
                if (SystemApplicationUtil.isInstallPinduoduo(context)) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    // Opens the app through its URL scheme with mobileShortUrl as the path;
                    // without the app, shortUrl is shown in the web view.
                    val url = "pinduoduo://com.xunmeng.pinduoduo/${bean.mobileShortUrl}"
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                } else {
                    //前往网页链接
                    ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "详情", null, bean.shortUrl)
                }
            }
        } else if (request.matchGet("/jd/goods/byunionid")) {
            // 解析失败时上报异常，不打开链接
            val jrpUrl = try {
                // The body is a JSON string holding the JD link.
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                // Same reporting and early return as the Pinduoduo branch when the body is not a
                // JSON string.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code
                        + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                return
            }
            // With the JD app installed, the Kepler web view service opens the link and its result
            // callback is left empty; otherwise the link opens in WebViewActivity titled "京东".
            context?.let {
                if (SystemApplicationUtil.isInstallJingdong(it)) {
                    //跳转京东
                    KeplerApiManager.getWebViewService()
                            .openAppWebViewPage(this@MyOrderFragment.context, jrpUrl, KeplerAttachParameter(), OpenAppAction { _, _ ->

                            })
                } else {
                    //传递进网页跳转
                    ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "京东", null, jrpUrl)
                }
            }

        }
    }

    /**
     * Deletes by order number; the response is recognised by the same path string, which has no
     * leading slash.
     */
    private fun remoteOrder(orderNO: String) {
        val request = buildRequest("order/delete")
        request.addParam("orderNo", orderNO)
        request.executeGetRequest()
    }

    /**
     * Each id is added only when it is non-null, so a row with neither still sends a request with
     * no goods parameters.
     */
    private fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        val request = buildRequest("/pdd/item/promotionurl/generate")
        goodsId?.let {
            request.addParam("goodId", it)
        }

        goodsSign?.let {
            request.addParam("goodsSign", it)
        }

        request.executeGetRequest()
    }

    private fun requestJindongGoodsLink(goodsUrl: String, couponUrl: String?) {
        val request = buildRequest("/jd/goods/byunionid")
        request.addParam("materialId", URLEncoder.encode(goodsUrl))
        couponUrl?.let {
            request.addParam("couponUrl", URLEncoder.encode(it))
        }

        request.executeGetRequest()
    }

    /**
     * This layout provides the refreshLayout and recyclerView used through synthetic view access.
     */
    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    /**
     * Binds one order row; child click listeners are registered here and handled by the fragment's
     * setOnItemChildClickListener.
     */
    private class Adapter : BaseQuickAdapter<UserCommissionRecordBean, BaseViewHolder>(R.layout.order_item) {

        private val platfromName: Map<Int?, String?> = emptyMap()
        /**
         * Maps tkStatus to a label; any other value gives null, so the state text is set to null.
         */
        private val statusMap: Map<Int?, String?> = mapOf(
                1 to "已完成",
                2 to "已付款",
                3 to "已失效")

        /**
         * tvRemove is shown when tkStatus is 3, or when tkStatus is 1 and status is 3, because &&
         * binds tighter than ||. For tvGo the later setGone call decides, so it is visible only
         * for the three known platforms with a non-null itemId. The payPrice written to
         * tvCommission is replaced below.
         */
        override fun convert(helper: BaseViewHolder, item: UserCommissionRecordBean) {
            // True for any of the three supported platforms, not only Taobao.
            val isTao = item.orderType == Constant.Platfrom.淘宝.index
                    || item.orderType == Constant.Platfrom.京东.index
                    || item.orderType == Constant.Platfrom.拼多多.index
            //删除订单按钮
            helper.setText(R.id.tvPlatformName, item.orderName)
                    .setText(R.id.tvOrderNo, item.orderNo)
                    .setText(R.id.tvGoodsTitle, item.title)
                    .setText(R.id.tvOrderState, statusMap[item.tkStatus])
                    .setText(R.id.tvTime, "创建时间：" + item.orderDate)
                    .setText(R.id.tvGoodsReward, "奖 ¥" + item.totalCommissionFee)
                    .setText(R.id.tvRealPayPrice, item.payPrice.toString())
                    .setText(R.id.tvCommission, item.payPrice.toString())
                    .setGone(R.id.tvRemove, item.tkStatus == 3 || item.tkStatus == 1 && item.status == 3)
                    .addOnClickListener(R.id.tvRemove)
                    // 去购买按钮
                    .addOnClickListener(R.id.tvGo)
                    .setGone(R.id.tvGo, item.itemId != null)
                    .setGone(R.id.tvGo, isTao && item.itemId != null)
                    .setGone(R.id.tvPrivilegedGet, item.hasVipGoods == "1")
                    .addOnClickListener(R.id.tvCopy)
            //到账
            if (item.tkStatus == 1) {
                // tkStatus 1 (completed, per statusMap) marks the commission as credited; every
                // other status shows it as not yet credited.
                helper.setText(R.id.tvCommission, "已到帐")
            } else {
                helper.setText(R.id.tvCommission, "未到账")
            }
            // The listener is set again on every bind, so a recycled view always opens the
            // privilege screen for its current item's order number.
            helper.getView<TextView>(R.id.tvPrivilegedGet).setOnClickListener {
                PrivilegedDetailActivity.start(this@Adapter.mContext, "领取特权", item.orderNo)
            }

            // Shows the placeholder while the image loads.
            Glide.with(mContext)
                    .load(item.pictUrl)
                    .placeholder(R.drawable.goods_gd_03_placeholder)
                    .into(helper.getImageView(R.id.imageviewGoods))
        }
    }

    companion object {

        private const val KEY_ORDERSTATUS = "orderStatus"
        private const val KEY_ISMYSELF = "isMySelf"

        /**
         * Stores the status and the isMySelf flag in the arguments, where onViewCreated reads them
         * back.
         */
        fun newInstance(orrderSatus: String, isMySelf: Boolean): MyOrderFragment {

            return MyOrderFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ORDERSTATUS, orrderSatus)
                    putBoolean(KEY_ISMYSELF, isMySelf)
                }
            }
        }
    }


}
