/*
 * Shows a paged list of settled commission records for one order type, picked from the fragment's
 * title argument. onViewCreated maps the title to orderType, builds the list and starts a refresh.
 * Pull-to-refresh resets the page to 1 and load-more bumps it; both go through loadData, which
 * sends a GET to /order/list. The reply comes back in onResponseSuccess, which parses it with
 * UserCommissionRecordListToken and passes the rows and current page to handleDatas. mPage and
 * orderType are the state these callbacks share, so the fragment should be made through
 * newInstance to carry the title.
 */
package com.renlelia.liantao.module.wallet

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
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.base.THZBaseFragment
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

class WalletListFragment : THZBaseFragment() {
    companion object {
        private const val KEY_TITLE = "title"
        /**
         * Stores the title under KEY_TITLE, the key onViewCreated reads to choose orderType.
         */
        fun newInstance(title: String): WalletListFragment {
            val fragment = WalletListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TITLE, title)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Stays empty when the title matches none of the three cases, and is then sent as an empty
     * orderType parameter.
     */
    private var orderType = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val title = getStringExtra(KEY_TITLE)
        // Only these exact title strings set orderType; for example "京东明细" gives "2".
        when (title) {
            "淘宝明细" -> orderType = "1"
            "京东明细" -> orderType = "2"
            "拼多多明细" -> orderType = "3"
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(recyclerView)

        val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { refresh() }

        refresh()
    }

    /**
     * lateinit, so it must be set in initRecyclerView before any response reaches
     * onResponseSuccess; the call order in onViewCreated ensures this.
     */
    private lateinit var mAdapter: WalletListAdapter

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = WalletListAdapter()
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val bean = adapter.getItem(i) as UserCommissionRecordBean
            // Opens the detail screen for the record that was tapped.
            ActivityHelper.openWalletListDetailActivity(context, bean)
        }
        mAdapter.setOnItemChildClickListener(WalletListItemChildClickListener)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page goes up before the request, so loadData and later handleDatas see the page
            // being loaded; after refresh set it to 1, the first load-more asks for page 2.
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val space = ViewUtil.dip2px(context, 8f)
        recyclerView.addItemDecoration(SpaceDecoration(space))
        // Lets the header show alongside the empty view when there are no rows.
        mAdapter.setHeaderAndEmpty(true)
        recyclerView.adapter = mAdapter
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    /**
     * Starts at 0, but refresh sets it to 1 before any request goes out, so the first request asks
     * for page 1.
     */
    private var mPage = 0

    private fun loadData(page: Int) {
        val request = buildRequest("/order/list")
        request.addParam("page", page.toString())
        request.addParam("orderType", orderType)
        // tkStatus is always "1", so every request sends this fixed status filter.
        request.addParam("tkStatus", "1")
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/order/list")) {
            // Uses a TypeToken subclass because a plain class literal would lose the generic
            // element type when Gson parses the list.
            val bean: ListBean<UserCommissionRecordBean> = Gson().fromJson(response.data,
                    UserCommissionRecordListToken().type)
            val refreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            // Stops the spinner for both the first load and a pull-to-refresh.
            refreshLayout.isRefreshing = false
            val list = bean.list
            // The page is passed along so handleDatas gets both the rows and the page they belong
            // to.
            mAdapter.handleDatas(list, mPage)
            // The empty view is attached only after the first reply, so no "no data" layout shows
            // while the first page loads; the null check keeps it from being inflated again.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.view_data_empty, requireView().findViewById(R.id.recyclerView))
            }
        }
    }


    class WalletListAdapter : BaseQuickAdapter<UserCommissionRecordBean, BaseViewHolder>(R.layout.wallet_list_item) {
        /**
         * Every row shows the fixed title "结算成功", the order date and the commission with a "+"
         * prefix and yuan suffix; a null item prints "null" in the amount text.
         */
        override fun convert(helper: BaseViewHolder?, item: UserCommissionRecordBean?) {
            helper?.apply {
                setText(R.id.tvTitle, "结算成功")
                setText(
                    R.id.tvTime,
                    item?.orderDate
                )
                setText(
                    R.id.tvPriceDetail,
                    "+ ${item?.totalCommissionFee}元"
                )
            }
        }

    }
}
