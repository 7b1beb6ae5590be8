/*
 * Shows one paged, refreshable list of college videos for a single category id taken from the
 * fragment's arguments. onViewCreated reads the id and sets up the list, pull-to-refresh and
 * load-more, then refresh loads page 1. Later pages come from the load-more listener, and both
 * paths send the /peculiar/list GET request through loadData. Replies arrive in onResponseSuccess
 * or onRequestFailed, which stop the refresh spinner and, on success, hand the parsed list with
 * the current mPage to the adapter. Playback follows the fragment's lifecycle and is released when
 * the playing row scrolls out of view.
 */
package com.renlelia.liantao.module.classroom

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.home.PeculiarTypeBean
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean
import com.renlelia.liantao.business.util.RecyclerBindHelper
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.base.THZBaseFragment
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.home_fragment_hot.*

/**
 * 功能：学院视频列表
 */
class CollegeListFragment : THZBaseFragment() {

    companion object {

        private const val key_data = "data"

        /**
         * Stores the bean in the arguments so it can be read back in onViewCreated.
         */
        fun newInstance(data: PeculiarTypeBean):CollegeListFragment {
            val fragment = CollegeListFragment()
            val args = Bundle()
            args.putSerializable(key_data,data)
            fragment.arguments = args
            return fragment
        }
    }

    /** 加载更多 */
    private var mPage: Int = 0
    // Sent as peculiarTypeId. Because it is lateinit, it must be set in onViewCreated before
    // loadData runs.
    private lateinit var mId: String

    // Created on first use; the same adapter instance keeps rows across refreshes and appended
    // pages.
    private val mAdapter: SchoolVideoAdapter by lazy {
        SchoolVideoAdapter()
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.home_fragment_hot
    }


    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is a hard cast, so a fragment created without newInstance, and therefore without
        // this argument, throws here.
        mId = (arguments?.getSerializable(key_data) as PeculiarTypeBean).id
        initRecyclerView()
        ivScrollTop.setOnClickListener {
            // 平滑滚动到顶部
            (recyclerView.layoutManager as LinearLayoutManager)
                    .smoothScrollToPosition(recyclerView, null, 0)
        }
        // First load; refresh sets mPage to 1 before requesting.
        refresh()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // A null request cannot be matched, so it is ignored. Only the list request stops the
        // spinner, and after a failed load-more mPage keeps its increased value.
        if (request == null) return
        when{
            request.matchGet("/peculiar/list") -> {
                swipeRefreshLayout.isRefreshing = false
            }
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when{

            request.matchGet("/peculiar/list") -> {
                // The TypeToken keeps the generic element type for Gson; without it the list items
                // would not be parsed as SysThzPeculiarBean.
                val listBean = Gson().fromJson<ListBean<SysThzPeculiarBean>>(response.data,
                        object : TypeToken<ListBean<SysThzPeculiarBean>>() {}.type)
                val list = listBean.list
                swipeRefreshLayout.isRefreshing = false
                // mPage is 1 after a refresh and higher after each load-more, so the adapter
                // receives the page that this reply answers.
                mAdapter.handleDatas(list,mPage)
            }

            request.matchGet("/peculiar/gladimage") -> {
                val data = response.data
            }
        }
    }

    private fun initRecyclerView(){
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager

        swipeRefreshLayout.setOnRefreshListener { refresh() }

        mAdapter.setHeaderViewAsFlow(true)
        recyclerView.adapter = mAdapter
        // Each load-more adds one to mPage before requesting, so right after a refresh the next
        // request asks for page 2.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            //上拉加载更多监听
            mPage += 1
            loadData(mPage)
        }, recyclerView)
        RecyclerBindHelper.onBind(recyclerView, ivScrollTop)
        // Stops playback when the playing row leaves the screen. For example, with rows 3 to 7
        // visible and the video at position 9, all videos are released and the adapter rebinds. A
        // video at position 5, or a negative play position, is left alone.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var firstVisibleItem: Int = 0
            var lastVisibleItem: Int = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition()
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    val playPosition = GSYVideoManager.instance().getPlayPosition()
                    // Only a player tagged RecyclerView2List is checked; players with other tags
                    // keep going.
                    if (GSYVideoManager.instance().getPlayTag() == "RecyclerView2List") {
                        if ((playPosition < firstVisibleItem || playPosition > lastVisibleItem)) {
                            // A full-screen video keeps playing even when its row is off screen.
                            if (GSYVideoManager.isFullState(activity)) {
                                return
                            }
                            GSYVideoManager.releaseAllVideos()
                            mAdapter.notifyDataSetChanged()
                        }
                    }
                }
            }
        })
    }

    /**
     * 加载数据声明
     * @param page 加载的页码
     */
    private fun loadData(page: Int){
        // The reply to this request is handled in onResponseSuccess or onRequestFailed by matching
        // the same path.
        val request = buildRequest("/peculiar/list")
        request.addParam("page", page.toString())
        request.addParam("types", "3")
        request.addParam("peculiarTypeId", mId)
        request.executeGetRequest()
    }

    /**
     * 下拉刷新
     */
    private fun refresh(){
        // Back to page 1, so the following load-more requests page 2.
        mPage = 1
        loadData(mPage)
    }

    override fun onPause() {
        super.onPause()
        // GSYVideoManager is a shared player manager, so pausing and resuming follow the
        // fragment's own lifecycle.
        GSYVideoManager.onPause()
    }

    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases every video held by the shared manager when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos()
    }
}
