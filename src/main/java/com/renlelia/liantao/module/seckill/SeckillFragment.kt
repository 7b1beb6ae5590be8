/*
 * Shows a paged seckill goods list for one start time, fetched from "/goods/seckill/list".
 * onViewCreated wires pull-to-refresh, load-more and item taps, then loads page 1 for the time
 * passed in through newInstance. getList records the time and page and keeps the request it sends.
 * onResponseSuccess accepts only the response to that kept request, parses it and hands the items
 * and page to the adapter. A scroll listener shifts the header background by the list's total
 * vertical scroll.
 */
package com.renlelia.liantao.module.seckill

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.TaobaoSeckillItemBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.seckill.adapter.SeckillAdapter
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.seckill_fragment.*

class SeckillFragment : THZBaseFragment() {
    companion object {
        fun newInstance(time: String?): SeckillFragment {
            var fragment = SeckillFragment()
            var args = Bundle()
            args.putString("time", time)
            fragment.arguments = args
            return fragment
        }
    }

    private var mAdapter: SeckillAdapter? = null
    private var mPage = 0

    private var currsetRequestTime = ""
    private var time = ""
    private var mRequestPage = 0
    private var mListRequest: THZRequest? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mAdapter = SeckillAdapter()

        // Refresh sets mPage to 1 at once and re-requests page 1 for the last requested time.
        refreshLayout.setOnRefreshListener {
            mPage = 1
            getList(currsetRequestTime, mPage)
        }
        recyclerView.initRecyclerView(mAdapter!!)
        // Load-more asks for the page after the last one that loaded: with page 2 shown it
        // requests page 3, and mPage stays 2 until that response arrives.
        mAdapter!!.setOnLoadMoreListener({
            getList(currsetRequestTime, mPage + 1)
        }, recyclerView)

        recyclerView.addOnScrollListener(mScrollListener)
        // A tap opens goods detail only after the item's start time has passed; before that only a
        // short toast appears.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val beant = adapter.getItem(position) as TaobaoSeckillItemBean
            if (beant.startTimeMillis < System.currentTimeMillis()) {
                ActivityHelper.openGoodsDetailActivity(
                        view.context, beant.numIid
                )
            } else {
                ToastUtils.showShort("宝贝还未开抢，请稍后再来")
            }

        }
        // If no time is read, an empty string is used and still sent as startTime.
        time = getStringExtra("time") ?: ""
        getList(time, 1)
    }

    // Time and page are recorded before the request is sent; mPage only advances when this
    // request succeeds, and load-more asks for mPage + 1.
    private fun getList(time: String, page: Int) {
        currsetRequestTime = time
        mRequestPage = page
        val request = buildRequest("/goods/seckill/list")
        mListRequest = request
        request.addParam("startTime", time)
        request.addParam("page", page.toString())
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Checking identity as well as path drops responses to list requests that a later getList
        // call replaced, such as a load-more overtaken by a refresh.
        if (request.matchGet("/goods/seckill/list") && request === mListRequest) {
            refreshLayout.isRefreshing = false

            // The TypeToken keeps the generic item type, so Gson builds TaobaoSeckillItemBean
            // entries inside ListBean.
            val listBean =
                    Gson().fromJson<ListBean<TaobaoSeckillItemBean>>(
                            response.data,
                            object : TypeToken<ListBean<TaobaoSeckillItemBean>>() {}.type
                    )
            val datas = listBean.list
            refreshLayout.isRefreshing = false
            // Only the latest list request reaches here, so mRequestPage is this response's page.
            mPage = mRequestPage
            mAdapter?.handleDatas(datas, mPage)
        }
    }

    private val mScrollListener: RecyclerView.OnScrollListener =
            object : RecyclerView.OnScrollListener() {
                // Running sum of every dy, in pixels, since the listener was created: scrolling
                // down 120 and then up 20 leaves 100, and the header sits 100 px higher.
                var scrollY = 0
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    scrollY += dy
                    view!!.findViewById<ConstraintLayout>(R.id.csTopBg).translationY =
                            -scrollY.toFloat()
                }
            }

    override fun getContentViewRecsId(): Int {
        return R.layout.seckill_fragment
    }
}
