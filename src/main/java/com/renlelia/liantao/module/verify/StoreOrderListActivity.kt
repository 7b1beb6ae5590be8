/*
 * Shows a paged list of store orders that can be reloaded by pull-to-refresh, extended by the
 * adapter's load-more, and filtered by a pay state picked from a popup. Every load posts to the
 * same list path through requestOrderList, sending the current page and the optional pay state.
 * Replies come back through the base activity's callbacks and are matched by that path. A parsed
 * reply is handed to the adapter with its page number, and then the page advances; failures only
 * stop the spinner and mark load-more as failed.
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
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.DensityUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.verify.adapter.StoreOrderAdapter
import com.renlelia.liantao.widget.LayoutGravity
import com.renlelia.liantao.widget.StoreOrderPopWindow
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_store_order_list.*

class StoreOrderListActivity : THZBaseActivity() {
    private var mPopWindow: StoreOrderPopWindow? = null
    private val mAdapter by lazy { StoreOrderAdapter() }
    // Page to request next; lazyLoad resets it to 1, and it increases after every successful
    // reply, even one that parses to an empty list.
    private var mPage = 1
    private val mListApi = "/street/order/shopOrderList"
    // Null means no filter, and payState is then left out of the request.
    private var mPayState: String? = null

    companion object {
        fun actionStart(context: Context) {
            context.startActivity(Intent(context, StoreOrderListActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_order_list)
        BarUtils.setStatusBarLightMode(this, true)//修改状态栏字体颜色  黑色
        initToolbar("订单管理")

        recyclerView.adapter = mAdapter

        smartRefreshLayout.setOnRefreshListener { lazyLoad() }
        mAdapter.setOnLoadMoreListener({ requestOrderList() }, recyclerView)
        lazyLoad()

        // Picking an entry stores its pay state, reloads from page 1 and shows the entry's text in
        // the status label.
        mPopWindow = object : StoreOrderPopWindow(this, R.layout.popwindow_store_order,
                DensityUtils.dp2px(123f), DensityUtils.dp2px(153f),
                { payState: String?, txt: String ->
                    mPayState = payState
                    lazyLoad()
                    tvStatus.text = txt
                }) {}
        llStatus.setOnClickListener {
            mPopWindow?.showBashOfAnchor(ivArrow, LayoutGravity(LayoutGravity.CENTER_HORI), 0, 5)
        }
    }


    // Restarts at page 1, so the next reply is handled as the first page.
    private fun lazyLoad() {
        mPage = 1
        requestOrderList()
    }


    private fun requestOrderList() {
        // Refresh, load-more and filter changes all come through here and use whatever mPage holds
        // at the time.
        buildRequest(mListApi).run {
            addParam("page", mPage.toString())
            mPayState?.let {
                addParam("payState", it)
            }
            executePostRequest()
        }
    }

    private fun verifyOrderListSuccess(list: MutableList<OrderInfoResponse>) {
        smartRefreshLayout?.isRefreshing = false
        // The empty view is attached once, on the first reply, so it cannot show before any data
        // has arrived.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, recyclerView)
        }
        mAdapter.handleDatas(list, mPage)
        // For example, a refresh posts page 1 and moves mPage to 2, so the next load-more asks for
        // page 2.
        mPage += 1
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchPost(mListApi) -> {
                val list: MutableList<OrderInfoResponse> = try {
                    Gson().fromJson(response.data, ParameterizedTypeImpl(OrderInfoResponse::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    mutableListOf<OrderInfoResponse>()
                }
                verifyOrderListSuccess(list)
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // mPage is left unchanged here, so the next load-more asks for the same page again.
        if (request?.matchPost(mListApi) == true) {
            smartRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreFail()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Exceptions on the list request are handled the same way as a failed reply.
        if (request?.matchPost(mListApi) == true) {
            smartRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreFail()
        }
    }
}
