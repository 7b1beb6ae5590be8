/*
 * Shows a paged, pull-to-refresh list of bill records fetched from "/bill/ccq/record", ten per
 * page. onViewCreated reads the title argument, builds the adapter and starts the first load. A
 * swipe refresh, the adapter's load-more callback, or a chooseTime change whose index equals this
 * title each call loadData. The reply arrives in onResponseSuccess, which parses it into
 * UserCcqRecordBean items and passes them to handleDatas with mPage. mPage is shared state:
 * refresh sets it to 1 and load-more increments it before sending the request.
 */
package com.renlelia.liantao.module.wallet

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserCcqRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.format8v2
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

class WithdrawalListFragment : THZBaseFragment() {
    /**
     * Page number sent with the next request and passed to handleDatas. onResponseSuccess reads
     * its current value when a reply arrives; the page is not taken from the request.
     */
    private var mPage = 0
    private lateinit var mViewModel: WalletListViewModel
    private var mTitle: String = ""
    private var mAdapter by autoCleared<WalletListAdapter>()

    companion object {
        private const val KEY_TITLE = "title"
        // The title saved here does two jobs. It decides whether loadData adds a type filter, and
        // it must equal a chooseTime index for that change to refresh this list.
        fun newInstance(title:String): WithdrawalListFragment{
            return WithdrawalListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                }
            }
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must run before initRecyclerView, because the adapter is built with mTitle. If the
        // argument is missing, the title becomes an empty string.
        mTitle= getStringExtra(KEY_TITLE) ?: ""

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)

        initRecyclerView(recyclerView)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).run {
            setOnRefreshListener { refresh() }
        }

        // refresh does not use mViewModel, so the first load can start before the view model is
        // fetched.
        refresh()
        // The view model is scoped to the hosting activity, so every fragment in that activity
        // shares the same chooseTime. activity!! throws if the fragment is not attached.
        mViewModel = ViewModelProviders.of(activity!!).get(WalletListViewModel::class.java)
        mViewModel.chooseTime.observe(viewLifecycleOwner, Observer {
            // A null value never equals the non-null mTitle, so a null value never triggers a
            // refresh.
            if(mTitle == it?.index){
                refresh()
            }
        })
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {

        recyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = WalletListAdapter(mTitle)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mAdapter.getItem(position)
            ActivityHelper.openWithdrawalListDetailActivity(context,bean)
        }

        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnOpenOrder -> {

                }
            }
        }

        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page is incremented before the request. After a refresh has loaded page 1, the
            // first load-more asks for page 2.
            mPage++
            loadData(mPage)
        }, recyclerView)

        // The 8dp gap is converted to pixels; at a density of 2.0 this gives 16px.
        val space = ViewUtil.dip2px(context, 8.0f)
        recyclerView.addItemDecoration(SpaceDecoration(space, 0))

        recyclerView.adapter = mAdapter
    }

    private fun loadData(page: Int) {
        buildRequest("/bill/ccq/record").apply {
            addParam("page", page.toString())
            addParam("pageSize", 10.toString())
            // Only this exact title adds type=4. Every other title requests records without that
            // filter.
            if(mTitle=="赠送明细") {
                addParam("type","4")
            }
            executeGetRequest()
        }
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/bill/ccq/record")) {
            val typeToken = object : TypeToken<List<UserCcqRecordBean>>() {}
            // If parsing fails, the code, message, error text and raw data are reported as a
            // caught exception. An empty list is used instead, so the refresh spinner still stops
            // and handleDatas still runs.
            val list = try {
            Gson().fromJson<List<UserCcqRecordBean>>(
                    response.data,
                    ParameterizedTypeImpl<UserCcqRecordBean>(
                        UserCcqRecordBean::class.java
                    )
                )
            } catch (ex: Exception) {
                val message = "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + ex.message + ",data:"+response.data
                // 同步Crash信息
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException(message, ex))
                ex.printStackTrace()
                ArrayList()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).run {
                isRefreshing = false
            }
            mAdapter.handleDatas(list, mPage)

            // The empty view is attached after the first successful reply and is kept for later
            // replies.
            if (mAdapter.emptyView == null) {

                mAdapter.setEmptyView(R.layout.view_data_empty, requireView().findViewById<RecyclerView>(R.id.recyclerView))
            }
        }

    }


    class WalletListAdapter constructor(val type:String?) :
        BaseQuickAdapter<UserCcqRecordBean,BaseViewHolder>(R.layout.wallet_list_item){

        override fun convert(helper: BaseViewHolder?, item: UserCcqRecordBean?) {
            helper?.run {
                setText(R.id.tvTitle,item?.typeName)
                setText(R.id.tvTime,item?.extDate)
                // A null or non-numeric amount makes this value null, and the string template then
                // shows the text "null".
                val amount = item?.amount?.toDoubleOrNull()?.format8v2()
                setText(R.id.tvOrder,"$amount".toString())
            }
        }
    }



}
