/*
 * Shows a paged list of withdraw records from one endpoint, with pull-to-refresh and load-more.
 * onViewCreated reads the title argument, builds the adapter and calls refresh. refresh resets the
 * page to 1, and loadData sends a GET request with page and pageSize. onResponseSuccess parses the
 * reply into UserWithdrawBean items, drops status 0 entries for two titles, and passes the items
 * and page to handleDatas. An activity-scoped view model can also trigger refresh when its chosen
 * index equals this fragment's title.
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
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserWithdrawBean
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

/**
 * 我的 / 钱包 / 提取明细 / 充值明细
 */
class WalletCommissionListFragment : THZBaseFragment() {
    companion object {
        /**
         * Key for the title argument. The title picks the icon and the status filter, and it is
         * compared with the chooseTime index.
         */
        private const val KEY_TITLE = "title"
        private const val URL_WITHDRAW = "/bill/withdraw/record"
        /**
         * Sent as pageSize on every request.
         */
        private const val PAGE_SIZE = 10
        fun newInstance(title: String) =
            WalletCommissionListFragment().apply {
                arguments = Bundle().apply { putString(KEY_TITLE, title) }
            }
    }

    /**
     * Current page. refresh sets it to 1 and each load-more adds one. It is passed to handleDatas
     * with each batch of results.
     */
    private var mPage = 0
    private lateinit var mTitle: String
    private lateinit var mViewModel: WalletListViewModel
    private var mAdapter by autoCleared<WalletListAdapter>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener { refresh() }
        // A missing argument becomes an empty string. That matches no known title, so the default
        // icon is shown and no filtering is done.
        mTitle = getStringExtra(KEY_TITLE) ?: ""
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(recyclerView)
        refresh()
        // The view model is scoped to the activity, so fragments in the same activity share one
        // instance. Each fragment reacts only when the index equals its own title.
        mViewModel = ViewModelProviders.of(activity!!)
            .get(WalletListViewModel::class.java)
        // Tied to viewLifecycleOwner, so the observer stops when this fragment's view is
        // destroyed.
        mViewModel.chooseTime.observe(viewLifecycleOwner, Observer {
            if (mTitle == it?.index) refresh()
        })
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Must run after mTitle is set, because the adapter keeps the title it is given.
        mAdapter = WalletListAdapter(mTitle)
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.getItem(position)
        }

        mAdapter.setOnItemChildClickListener { _, view, _ ->
            when (view.id) {
                else -> {

                }
            }
        }
        // The page is raised before the request. For example, after a refresh loads page 1, the
        // first load-more asks for page 2.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.addItemDecoration(SpaceDecoration(ViewUtil.dip2px(context, 8f)))

        recyclerView.adapter = mAdapter
    }

    private fun loadData(page: Int) {
        buildRequest(URL_WITHDRAW).apply {
            addParam("page", page.toString())
            addParam("pageSize", PAGE_SIZE.toString())
        }.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {

            request.matchGet(URL_WITHDRAW) -> {
                // A parse failure yields an empty list, so the spinner and the adapter are still
                // updated. The exception is reported with the response code, message and data.
                val datas = try {
                    Gson().fromJson<MutableList<UserWithdrawBean>>(
                        response.data,
                        ParameterizedTypeImpl(
                            UserWithdrawBean::class.java
                        )
                    )
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance
                    ,201308
                    )
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    mutableListOf()
                }
                // Cleared on every response for this URL, whether it came from a refresh or a
                // load-more.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
                        false
                // For these two lists, entries with status 0 are left out
                val matchFilter = mTitle == "提取明细" || mTitle == "充值明细"
                if (matchFilter) {
                    // Statuses [0, 1, 2] become [1, 2] here. "提现明细" and any other title keep all
                    // entries.
                    mAdapter.handleDatas(datas.filter { it.status != 0 }, mPage)
                } else {
                    mAdapter.handleDatas(datas, mPage)
                }


                // The empty view is attached only once, on the first response, and then reused.
                if (mAdapter.emptyView == null)
                    mAdapter.setEmptyView(
                        R.layout.view_data_empty,
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    )
            }
        }
    }

    override fun getContentViewRecsId(): Int =
        R.layout.view_refresh_recyclerview


    class WalletListAdapter(val type: String) :
        BaseQuickAdapter<UserWithdrawBean, BaseViewHolder>(R.layout.wallet_list_item) {
        /**
         * Maps a status to its label. A status outside 0 to 3 finds no label.
         */
        private val statsTile = mapOf(
            0 to "提现中", 1 to "提现成功", 2 to "拒绝", 3 to "转账异常"
        )

        override fun convert(helper: BaseViewHolder?, item: UserWithdrawBean?) {
            helper?.apply {
                // "提取明细" and "提现明细" share one icon. "充值明细" and every other title use the top-up
                // icon.
                getImageView(R.id.ivIcon).setImageResource(
                    when (type) {
                        "充值明细" -> R.drawable.mine_wallet_icon_02_top_up
                        "提取明细" -> R.drawable.mine_wallet_icon_02_zhifubao
                        "提现明细" -> R.drawable.mine_wallet_icon_02_zhifubao
                        else -> R.drawable.mine_wallet_icon_02_top_up
                    }
                )
                setText(R.id.tvTitle, statsTile[item?.status])
                setText(R.id.tvDate, item?.extDate)
                // The amount is shown with a 元 suffix.
                setText(R.id.tvContent, "${item?.amount}元")
            }
        }

    }

}
