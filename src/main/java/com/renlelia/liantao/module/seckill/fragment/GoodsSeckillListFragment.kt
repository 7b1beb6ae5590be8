/*
 * Shows a paged, pull-to-refresh list of flash-sale goods, filtered by a state code and a type
 * read from the fragment arguments. newInstance turns the state label into "1" or "2".
 * onViewCreated builds the adapter, wires refresh (page 1), load-more (mPage + 1) and item clicks,
 * and then requests page 1. getList stores each requested page in mPage, and onResponseSuccess
 * hands the parsed list to handleDatas together with mPage. So mPage must still hold the page of
 * the latest request when its reply arrives. The adapter's timers are cancelled in onDestroyView.
 */
package com.renlelia.liantao.module.seckill.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.seckill.GoodsSeckillDetailActivity
import com.renlelia.liantao.module.seckill.adapter.GoodsSeckillListAdapter
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillListBean
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

class GoodsSeckillListFragment : THZBaseFragment() {
    companion object {
        fun newInstance(state: String?, type: String?): GoodsSeckillListFragment {
            val fragment = GoodsSeckillListFragment()
            val bundle = Bundle()
            // Only the exact label "已开始" gives "1"; any other value, null included, gives "2".
            if(state == "已开始"){
                // The key comes from the new instance because STATE is a private instance field,
                // not a companion constant.
                bundle.putString(fragment.STATE, "1")
            }else{
                bundle.putString(fragment.STATE, "2")
            }
            bundle.putString(fragment.TYPE, type)

            fragment.arguments = bundle
            return fragment
        }
    }
    private val STATE = "state"
    private val TYPE = "type"
    private var mState: String? = null
    private var mType: String? = null
    private var mAdapter: GoodsSeckillListAdapter? = null
    /**
     * Page of the most recent request. getList sets it; load-more and onResponseSuccess read it.
     */
    private var mPage = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mState = getStringExtra(STATE)
        mType = getStringExtra(TYPE)
        // The adapter must exist before the setup below, which dereferences mAdapter with !!.
        mAdapter = GoodsSeckillListAdapter(mState, mType)

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
                override fun onRefresh() {
                    // Pulling to refresh restarts paging at page 1.
                    mPage = 1
                    getList(mPage)
                }

            })
            requireView().findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mAdapter!!)
        }

        inflate(R.layout.layout_empty).apply {
            findViewById<ImageView>(R.id.ivEmpty).setImageResource(R.mipmap.pt_zwcp_icon_01)
            findViewById<TextView>(R.id.tvTip).text = " 暂无产品"
        }.let {
            mAdapter?.setEmptyView(it)
            // The empty view stays hidden until the first response decides whether the list is
            // really empty.
            mAdapter?.emptyView?.setVisibleOrGone(false)
        }

        mAdapter!!.apply {
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // Asks for the page after the last one requested; after page 3, for example,
                    // this requests page 4.
                    getList(mPage + 1)
                }
            }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }

        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Items that have not started and items that have ended only show a toast. All
                // other items open the detail screen, which needs a non-null id on the item.
                if(adapter.getItem(position) is GoodsSeckillListBean && (adapter.getItem(position) as GoodsSeckillListBean).isNoBuy()){
                    ToastUtils.showShort("宝贝未开抢，请稍后再来")
                }else if(adapter.getItem(position) is GoodsSeckillListBean && (adapter.getItem(position) as GoodsSeckillListBean).isOverTime()){
                    ToastUtils.showShort("秒杀已结束，下次再来吧！")
                }else{
                    GoodsSeckillDetailActivity.startActivity(requireContext(), (adapter.getItem(position) as GoodsSeckillListBean).id!!)
                }
            }

        })

        // Initial load; mPage goes from 0 to 1 here.
        getList(1)

    }

    /**
     * Sends a GET for one page of 10 items. mPage is set before sending so the response handler
     * pairs the data with this page.
     */
    private fun getList(page: Int) {
        mPage = page
        buildRequest("/mallActivity/findActList")
                .addParam("state", mState)
                .addParam("type", mType)
                .addParam("page", "$page")
                .addParam("size", "10")
                .executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: com.renlelia.liantao.business.model.Response) {
        super.onResponseSuccess(request, response)
        // Only replies from the list endpoint are handled here; everything else is left to the
        // superclass.
        if (request.matchGet("/mallActivity/findActList")) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                isRefreshing = false
            }
            // If parsing fails, the code, message, exception text and raw data are reported to
            // Bugly. An empty list is then used, so the refresh spinner and the empty view still
            // settle.
            var list: List<GoodsSeckillListBean> = try {
                Gson().fromJson(response.data, com.renlelia.liantao.business.util.ParameterizedTypeImpl(GoodsSeckillListBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(com.renlelia.liantao.business.model.ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                arrayListOf()
            }

            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
                isRefreshing = false
            }
            mAdapter?.handleDatas(list, mPage)
            // The empty view is shown when the adapter holds no items, and also when the data is
            // null, because null falls back to true.
            mAdapter?.emptyView?.setVisibleOrGone(mAdapter?.data?.isEmpty()?:true)

        }
    }


    override fun onDestroyView() {
        // Stops the adapter's timers when the view goes away, before the superclass teardown runs.
        mAdapter?.cancelTimers()
        super.onDestroyView()
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_goods_seckill
    }
}
