/*
 * Shows a user's store orders in a paged list, then lets the user cancel an order, pay for it, or
 * get a group-buy share command. The ORDER_TYPE argument picks the normal or the group list API,
 * and ORDER_STATUS, when present, is sent as payState. Loading starts only once the page is both
 * resumed and visible. Pull-to-refresh and load-more share the mPage counter. Every request is
 * sent through buildRequest and executePostRequest. The callbacks route each reply by matching the
 * request path against the API fields.
 */
package com.renlelia.liantao.module.verify

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.ShareCommandDialog
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.store2.activity.LtStoreCheckoutCounterActivity
import com.renlelia.liantao.module.verify.adapter.UserOrderAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_verify_order.view.*

class UserOrderFragment : THZBaseFragment() {

    companion object {
        const val ORDER_STATUS = "fragment_status"
        const val ORDER_TYPE = "order_type"
        /**
         * Both values go into the arguments bundle. A null orderStatus makes requestOrderList skip
         * the payState parameter.
         */
        fun newInstance(
            orderStatus: String?,
            orderType: String
        ): UserOrderFragment {
            val fragment = UserOrderFragment()
            val bundle = Bundle()
            bundle.putString(ORDER_STATUS, orderStatus)
            bundle.putString(ORDER_TYPE, orderType)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_verify_order
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view lookups go through this.view, which Android has set by the time
        // onViewCreated runs.
        this.view!!.recyclerView.adapter = mAdapter
        val mOrderType = arguments?.getString(ORDER_TYPE)
        mAdapter.setOrderType(mOrderType)
        this.view!!.recyclerView.addItemDecoration(
            SpaceDecoration(
                ViewUtil.dip2px(context, 8f)
            )
        )
        // Pull-to-refresh resets mPage to 1 before requesting, so handleDatas receives page 1
        // again.
        this.view!!.smartRefreshLayout.setOnRefreshListener {
            mPage = 1
            requestOrderList()
        }
        // Load-more passes the current mPage, which verifyOrderListSuccess already advanced past
        // the last loaded page.
        mAdapter.setOnLoadMoreListener(
            BaseQuickAdapter.RequestLoadMoreListener { requestOrderList() },
            this.view!!.recyclerView
        )
        // position indexes mAdapter.data, and each item is cast to OrderInfoResponse to read its
        // ids.
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
                when (view.id) {
                    R.id.verify_item_cancel_tv -> {
                        context?.let {
                            CommonDialog.showDialog(
                                it, "温馨提示", "是否确认取消？", "取消", "确定",
                                {
                                    // The cancel request is built only after the user confirms in
                                    // the dialog. Its success reply reloads the list from page 1.
                                    showLoadingBar()
                                    val request = buildRequest(mCancelOrderApi)
                                    request.addParam(
                                        "orderId", (mAdapter.data[position] as OrderInfoResponse).id.toString()
                                    )
                                    request.executePostRequest()
                                }
                            )
                        }
                    }
                    R.id.verify_item_pay_tv -> {
                        // Opens the checkout counter for this order's id, passing null as the
                        // second argument.
                        LtStoreCheckoutCounterActivity.start(mActivity, null, (mAdapter.data[position] as OrderInfoResponse).id)
                    }
                    R.id.verify_item_group_tv -> {
                        showLoadingBar()
                        // Sends both childTradeId and orderId. onResponseSuccess parses the reply
                        // data as a plain string command.
                        val request = buildRequest(mGenerateCommandApi)
                        request.addParam(
                            "childTradeId", (mAdapter.data[position] as OrderInfoResponse).childTradeId
                        )
                        request.addParam(
                            "orderId", (mAdapter.data[position] as OrderInfoResponse).id.toString()
                        )
                        request.executePostRequest()
                    }
                }
            }
    }

    // mCanLoadData turns true on the first onResume and is not reset in this class. mIsUserVisible
    // tracks the latest visibility hint.
    private var mCanLoadData = false
    private var mIsUserVisible = false

    // The list is only loaded once the page is both visible and resumed
    public override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        mIsUserVisible = isVisibleToUser
        if (mIsUserVisible && mCanLoadData) {
            refreshData()
        }
    }

    // If the hint arrives as true before onResume, setUserVisibleHint skips loading and this call
    // loads instead. If resume comes first, the hint does the loading. While the page stays
    // visible, each resume reloads page 1.
    override fun onResume() {
        super.onResume()
        mCanLoadData = true
        if (mIsUserVisible) {
            refreshData()
        }
    }

    private fun refreshData() {
        mPage = 1
        requestOrderList()
    }

    // Created lazily, so the first access in onViewCreated builds the adapter.
    internal val mAdapter by lazy { UserOrderAdapter() }

    private var mPage = 1
    private val mNormalListApi = "/street/order/orderList"
    private val mGroupListApi = "/street/order/group/orderList"
    internal val mCancelOrderApi = "/street/order/cancelOrder"
    internal val mGenerateCommandApi = "/street/content/generate"

    private fun requestOrderList() {
        // Any type other than "GROUP", including a missing argument, falls back to the normal list
        // API.
        val api = when (arguments?.getString(ORDER_TYPE)) {
            "NORMAL" -> mNormalListApi
            "GROUP" -> mGroupListApi
            else -> mNormalListApi
        }
        val request = buildRequest(api)

        request.addParam("page", mPage.toString())
        arguments?.getString(ORDER_STATUS)?.let {
            request.addParam("payState", it)
        }
        request.executePostRequest()
    }

    private fun verifyOrderListSuccess(list: List<OrderInfoResponse>) {
        view!!.smartRefreshLayout?.isRefreshing = false
        // The empty view is attached only on the first successful load, so later loads keep the
        // same one.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, view!!.recyclerView)
        }
        mAdapter.handleDatas(list,
            mPage)
        // Incremented after handing the data over. For example, a first load with mPage 1 leaves
        // mPage at 2 for the next load-more.
        mPage++
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both list APIs share one handler, because only the path differs.
        if (request.matchPost(mNormalListApi) || request.matchPost(mGroupListApi)) {
            // If parsing fails, the error is reported to CrashReport with a scene tag and an empty
            // list is used instead. verifyOrderListSuccess still runs, so the refresh indicator
            // stops and handleDatas gets an empty page.
            val list:List<OrderInfoResponse> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl<OrderInfoResponse>(
                    OrderInfoResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance,
                    201308)
                CrashReport.postCatchedException(ResponseParseException(
                    "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                    e))
                e.printStackTrace()
                arrayListOf<OrderInfoResponse>()
            }
            verifyOrderListSuccess(list)
        } else if (request.matchPost(mCancelOrderApi)) {
            dismissLoadingBar()
            // After a successful cancel, the whole list is reloaded from page 1 instead of
            // removing the single item.
            refreshData()
        } else if (request.matchPost(mGenerateCommandApi)) {
            dismissLoadingBar()
            // If the command cannot be parsed, the error is reported and the method returns
            // without a dialog. The loading bar was already dismissed just above.
            val commandTxt = try {
                Gson().fromJson(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance,
                    201308)
                CrashReport.postCatchedException(ResponseParseException(
                    "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                    e))
                e.printStackTrace()
                return
            }

            ShareCommandDialog.showDialog(
                mActivity,
                "拼团口令已生成",
                commandTxt,
                null,
                "复制口令",
                {
                    ClipboardUtils.copyText(commandTxt)
                    Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show()
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            )
        }
    }

    // A failed list request stops the refresh indicator and marks load-more as failed. mPage is
    // not changed, so a retry asks for the same page.
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request?.matchPost(mNormalListApi) == true || request?.matchPost(mGroupListApi) == true) {
            view!!.smartRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mCancelOrderApi) == true || request?.matchPost(
                mGenerateCommandApi
            ) == true
        ) {
            // Cancel and command requests only need their loading bar dismissed.
            dismissLoadingBar()
        }
    }

    // Errors are handled the same way as failed responses, per request path.
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request?.matchPost(mNormalListApi) == true || request?.matchPost(mGroupListApi) == true) {
            view!!.smartRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mCancelOrderApi) == true || request?.matchPost(
                mGenerateCommandApi
            ) == true
        ) {
            dismissLoadingBar()
        }
    }
}
