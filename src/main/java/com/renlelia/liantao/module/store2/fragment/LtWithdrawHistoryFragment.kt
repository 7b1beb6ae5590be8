/*
 * Shows a paged list of withdrawal records, optionally filtered by a status string passed in
 * through the fragment arguments. Pull-to-refresh resets mPage to 1 through lazyLoadV2, while the
 * adapter's load-more callback requests the current mPage, and both post to the same list
 * endpoint. Replies come back through the base fragment's callbacks, which match the request path,
 * parse the JSON array and hand it to withdrawListSuccess. mPage is advanced only after a
 * successful reply, so a failed request leaves it on the page to retry.
 */
package com.renlelia.liantao.module.store2.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.WithdrawBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.store2.adapter.WithdrawHistoryAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

/**
 * 提现记录
 */
class LtWithdrawHistoryFragment : THZBaseFragment() {

    companion object {
        const val STATUS = "STATUS"
        /**
         * A null status is still stored under STATUS, so queryWithdrawList later reads null and
         * sends no status parameter.
         */
        fun newInstance(status : String?): LtWithdrawHistoryFragment {
            val fragment = LtWithdrawHistoryFragment()
            val bundle = Bundle()
            bundle.putString(STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mAdapter: WithdrawHistoryAdapter by lazy { WithdrawHistoryAdapter() }

    override fun getContentViewRecsId(): Int{ return R.layout.fragment_withdraw_history }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { lazyLoadV2() }

        // Load-more leaves mPage alone and relies on withdrawListSuccess having already moved it
        // past the last loaded page.
        mAdapter.setOnLoadMoreListener({queryWithdrawList()}, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun lazyLoadV2() {
        mPage = 1
        queryWithdrawList()
    }

    //提现记录 接口
    private var mPage = 1
    private val mWithdrawListApi = "/street/withdraw/list"
    private fun queryWithdrawList() {
        val status =   arguments?.get(STATUS)
        val request = buildRequest(mWithdrawListApi)
        request.addParam("page", mPage.toString())
        status?.let { v ->
            request.addParam("status", v.toString())
        }
        request.executePostRequest()
    }

    private fun withdrawListSuccess(list: List<WithdrawBean>) {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

        // The empty view is attached once, on the first reply, so it cannot appear before any data
        // has loaded.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }
        // handleDatas receives the page just requested, and mPage then points at the next one:
        // after the reply for page 1 it becomes 2, so the next load-more asks for page 2.
        handleDatas(mAdapter, list, mPage, false)
        mPage++
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost(mWithdrawListApi)) {
            val data = try {
                // A null parse result and a parsing exception both fall back to an empty list, so
                // withdrawListSuccess still runs, stops the spinner and advances mPage; the
                // exception is also reported to Bugly with the reply code, message and raw data.
                Gson().fromJson<List<WithdrawBean>>(response.data, ParameterizedTypeImpl(WithdrawBean::class.java)) ?: ArrayList()
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<WithdrawBean>()
            }
            withdrawListSuccess(data)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        request?.let { req ->
            if (req.matchPost(mWithdrawListApi)) {
                // Only the list request is handled here: the spinner stops and the adapter is told
                // the load failed, while mPage stays unchanged for the retry.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        request?.let { req ->
            if (req.matchPost(mWithdrawListApi)) {
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                mAdapter.loadMoreFail()
            }
        }
    }
}
