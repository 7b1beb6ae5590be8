/*
 * Fetches a paged list of recommended goods from /goods/itemguesslike and shows it in a two-column
 * grid, opening the goods detail screen when an item is tapped. mPage is the shared cursor:
 * refresh() resets it to 1, the adapter's load-more callback advances it, and both then call
 * loadData(). The result comes back through onResponseSuccess or onRequestFailed. Those callbacks
 * stop the swipe spinner and either pass the parsed list and current page to handleDatas, or step
 * mPage back so the same page is requested again. User and config changes only redraw the existing
 * rows.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.TaobaoItemNormalBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.configViewModel
import com.renlelia.liantao.business.util.getCurrentNetworkType2
import com.renlelia.liantao.business.util.getIMEI
import com.renlelia.liantao.business.util.getIPAddress
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import java.util.Locale

class GuessYouLikeFragment : THZBaseFragment() {

    /**
     * Last page requested. It starts at 0 and becomes 1 on the first refresh, so the page numbers
     * sent to the server begin at 1.
     */
    private var mPage: Int = 0
    private var mAdapter: GoodsGroupAdapter by autoCleared()

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        initRecyclerView(recyclerView = recyclerView)
        refresh()

        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refresh()
        }

    }


    private fun initRecyclerView(recyclerView: RecyclerView) {

        mAdapter = GoodsGroupAdapter()
        // Both observers use viewLifecycleOwner, so they stop with this view; they only rebind
        // rows and never refetch.
        UserManager.userEvent.observe(viewLifecycleOwner, android.arch.lifecycle.Observer {
            mAdapter.notifyDataSetChanged()
        })
        configViewModel.getConfig().observe(viewLifecycleOwner, android.arch.lifecycle.Observer {
            mAdapter.notifyDataSetChanged()
        })
        recyclerView.initLayoutManager(
            layoutManager = GridLayoutManager(context, 2)
        )

        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = mAdapter.getItem(position) as TaobaoItemSearchVoBean
            ActivityHelper.openGoodsDetailActivity(view.context, item)
        }
        // Advances the cursor before loading, for example from page 2 to 3; if that request fails,
        // onRequestFailed moves it back to 2.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, recyclerView)
        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                // Child views have no actions yet
                when (view.id) {
                }
            }
        recyclerView.adapter = mAdapter

    }


    /**
     * Sends a GET with the network type, device identity parameters and the page number. The
     * answer arrives later in the response callbacks, which match on this same path.
     */
    private fun loadData(page: Int) {
        val request = buildRequest("/goods/itemguesslike")
        request.addParam("ip", getIPAddress(true))
        request.addParam("net", getCurrentNetworkType2(context).toLowerCase(Locale.getDefault()))
        request.addParam("os", "android")
        request.addParam("deviceValue", getIMEI(context))
        request.addParam("deviceType", "IMEI")
        request.addParam("deviceEncrypt", "MD5")
        request.addParam("page", page.toString())
        request.executeGetRequest()
    }

    /**
     * Runs both when the view is first created and on swipe-to-refresh, and always restarts from
     * page 1.
     */
    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }


    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request != null) {
            if (request.matchGet("/goods/itemguesslike")) {
                // Undoes the load-more increment so the failed page is asked for again next time;
                // after a failed refresh this drops mPage to 0.
                mPage--
                view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
                mAdapter?.loadMoreFail()
            }
        }

    }


    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/goods/itemguesslike")) {
            // A parse exception is reported to Bugly with the response code, message and raw data,
            // then replaced by an empty list, so it goes to handleDatas rather than the null
            // branch.
            val datas: List<TaobaoItemNormalBean>? = try {
                Gson().fromJson(
                    response.data, ParameterizedTypeImpl(TaobaoItemNormalBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308) // 设置场景标识
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                mutableListOf()
            }
            val refreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            refreshLayout?.isRefreshing = false
            // Only a null result from Gson takes this branch, not a parse error; the page is
            // stepped back and the adapter is told there is nothing more to load.
            if (datas == null) {
                mPage--
                mAdapter?.loadMoreEnd()
            } else {
                mAdapter.handleDatas(datas, mPage)
            }
        }
    }

}
