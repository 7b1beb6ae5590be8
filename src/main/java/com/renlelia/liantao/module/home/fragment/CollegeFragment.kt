/*
 * Shows a paged video list under a header that holds a search card and a three-column grid of
 * categories. onViewCreated wires the list, header, pull-to-refresh and load-more, then sends two
 * GET requests: the category list and page 1 of the videos. Both replies arrive in
 * onResponseSuccess, which tells them apart by path. Categories fill the header grid through
 * initRecyclerView, and each video page goes to handleDatas. mPage is the shared page cursor:
 * refresh sets it to 1, load-more raises it, and a failed later page lowers it again.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.home.PeculiarTypeBean
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.RecyclerBindHelper
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.classroom.ClassroomPageListActivity
import com.renlelia.liantao.module.classroom.SchoolVideoAdapter
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest

class CollegeFragment : THZBaseFragment() {


    /**
     * Assigned first thing in onViewCreated, so every listener and response handler below works on
     * the adapter made for the current view.
     */
    private var mAdapter: SchoolVideoAdapter by autoCleared()

    /**
     * Kept so the category reply, which comes back later, can reach the header's inner grid; while
     * it is null, that reply is dropped by the null-safe let.
     */
    private var mHeadView: View? = null


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdapter = SchoolVideoAdapter()
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)



        // The list is passed as parent only so the header gets matching layout params;
        // attachToRoot is false because addHeaderView attaches it.
        mHeadView =LayoutInflater.from(context).inflate(
            R.layout.home_college_head_view, this.view!!.findViewById<RecyclerView>(R.id.recyclerView), false
        )
        mHeadView?.findViewById<View>(R.id.cardSearch)?.setOnClickListener {
            ActivityHelper.openSchoolSearch(context)
        }

        mAdapter.addHeaderView(mHeadView)
        mAdapter.isHeaderViewAsFlow=true
        // The same fixed argument is passed for every row; the clicked position plays no part in
        // the call.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            adapter.getItem(position)
            ActivityHelper.openPlayVideoActivity(view.context,"杰仁客")
        }
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
            .setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    refresh()
                }

            })

        RecyclerBindHelper.onBind(this.view!!.findViewById<RecyclerView>(R.id.recyclerView),this.view!!.findViewById<ImageView>(R.id.ivScrollTop))
        mAdapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The page is raised before the request, e.g. 1 becomes 2; if page 2 fails,
                // onRequestFailed puts it back to 1 so the next load-more asks for 2 again.
                mPage++
                loadData(mPage)
            }

        }, this.view!!.findViewById<RecyclerView>(R.id.recyclerView))


        // The header already exists by now, so the category reply can find its grid whichever
        // request answers first.
        getPeculiarTypeList()
        refresh()
    }

    /**
     * Stays 0 until refresh runs, which happens at the end of onViewCreated.
     */
    private var mPage = 0

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    /**
     * Sends the page number as a string, along with a fixed types value of 3.
     */
    private fun loadData(mPage: Int) {
        buildRequest("/peculiar/list").apply {
            addParam("page", mPage.toString())
            addParam("types","3")
        }.executeGetRequest()
    }

    private fun getPeculiarTypeList() {

        buildRequest("/peculiar/peculiartype/list").apply {


        }.executeGetRequest()
    }

    /**
     * Replies are routed by request path; replies for any other path only reach the base class.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/peculiar/peculiartype/list")) {
            val v = object : TypeToken<List<PeculiarTypeBean>>() {}.type
            // response.data is parsed as a JSON array of categories.
            val list: List<PeculiarTypeBean> = Gson().fromJson<List<PeculiarTypeBean>>(response.data, v)

            mHeadView?.let { initRecyclerView(list, it.findViewById<RecyclerView>(R.id.recyclerView)) }
        } else if (request.matchGet("/peculiar/list")) {
            val v = object : TypeToken<ListBean<SysThzPeculiarBean>>() {}.type
            val list: ListBean<SysThzPeculiarBean> = Gson().fromJson<ListBean<SysThzPeculiarBean>>(response.data, v)
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing=false
            // handleDatas reads the field mPage at the moment the reply arrives, not the number
            // the request was sent with.
            mAdapter.handleDatas(list.list, mPage)
        }


    }

    /**
     * Only video-list failures are handled. The spinner always stops. A failed later page rolls
     * mPage back by one and marks load-more failed, e.g. page 3 fails and mPage returns to 2. A
     * failed page 1 leaves mPage at 1.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request != null && request.matchGet("/peculiar/list")) {
            view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing=false
            if (mPage > 1) {
                mPage--
                mAdapter.loadMoreFail()
            }
        }
    }

    /**
     * Binds one row by loading the item's picUrl into ivImage.
     */
    class Adapter : BaseQuickAdapter<SysThzPeculiarBean, BaseViewHolder>(R.layout.home_college_item_view) {
        override fun convert(helper: BaseViewHolder, item: SysThzPeculiarBean?) {
            helper.getImageView(R.id.ivImage).loadImage(item?.picUrl)
        }
    }

    /**
     * Binds each category's icon and name. Registering llArea sends taps on it to the child-click
     * listener set in initRecyclerView.
     */
    class ColleageHeadItemAdapter(list: List<PeculiarTypeBean>) : BaseQuickAdapter<PeculiarTypeBean, BaseViewHolder>(
        R.layout.home_college_head_item_view,list) {
        override fun convert(helper: BaseViewHolder?, item: PeculiarTypeBean?) {
            helper?.run {
                getImageView(R.id.ivImage).loadImage(item?.icoUrl)
                this.addOnClickListener(R.id.llArea)
                this.setText(R.id.tvTitle,item?.name)
            }
        }
    }

    /**
     * Builds a fresh adapter on each call. A tap on a category opens ClassroomPageListActivity for
     * that item. The tap is ignored once the fragment has no context, or when the position gives
     * no item.
     */
    private fun initRecyclerView(list: List<PeculiarTypeBean>, recyclerView: RecyclerView) {
        val adapter = ColleageHeadItemAdapter(list)

        adapter.setOnItemChildClickListener { adapter, view, position ->

            when(view.id){
                R.id.llArea->{
                    val item = (adapter as ColleageHeadItemAdapter).getItem(position)
                    if(context!=null && item!=null)
                    ClassroomPageListActivity.startActivity(context!!, item)
                }
            }


        }
        recyclerView.adapter = adapter
        // Lays the categories out three per row.
        recyclerView.layoutManager =GridLayoutManager(context,3)
    }

    override fun getContentViewRecsId() = R.layout.home_fragment_hot
}
