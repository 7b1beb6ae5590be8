/*
 * Builds a discovery screen showing the user's reading value, a list of task banners and an
 * optional four-column grid of video tasks, and refreshes all of them through request(). request()
 * sends several calls through the base fragment's request builder, and onResponseSuccess and
 * onRequestFailed route each reply by its path and HTTP method to the matching view update. A
 * boolean stored in SPUtils under "channel_is_open" is written by requestCommonGetConfig and read
 * later to choose whether video tasks are requested, shown and filtered. Finishing a video task
 * stores a DiscoverVideo or a CompleteLookVideo, and optAdvert and optCompleteLookVideo show each
 * one once, only while myIsVisibleToUser is true.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.GridLayoutManager
import android.view.Gravity
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.CompleteLookVideo
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.model.home.ExchangeConfig
import com.renlelia.liantao.business.model.home.GetFindTaskConfig
import com.renlelia.liantao.business.model.home.GetFindVideoList
import com.renlelia.liantao.business.model.home.GetReadVal
import com.renlelia.liantao.business.model.home.Task
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.exchange.ReadingValueExchangeActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.home.adapter.DiscoverNewAdapter
import com.renlelia.liantao.module.home.adapter.DiscoverVideoAdapter
import com.renlelia.liantao.module.home.dialog.DiscoverVideoIsCompleteDialog
import com.renlelia.liantao.module.home.dialog.ExchangeConfigPopupWindow
import com.renlelia.liantao.module.home.dialog.ReadValRemarkDialog
import com.renlelia.liantao.module.home.utils.AdvertUtil
import com.renlelia.liantao.module.home.utils.requestCommonGetConfig
import com.renlelia.liantao.module.home.viewmodel.DiscoverVideo
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.home_fragment_discover_new.*

class DiscoverNewFragment : THZBaseFragment() {
    // Created in initRecyclerView; request() and the response handlers use both adapters, so they
    // must not run before onViewCreated has called initRecyclerView.
    private lateinit var discoverVideoAdapter: DiscoverVideoAdapter
    private lateinit var discoverNewAdapter: DiscoverNewAdapter

    // Set to true only at the end of onViewCreated; setUserVisibleHint and resumeRefresh check it
    // so they never touch views that are not yet bound.
    private var isCreatedView: Boolean = false

    /**
     * 处理奖励弹窗
     */
    private var discoverVideo: DiscoverVideo? = null

    /**
     * 完成任务飘浮提示
     */
    private var completeLookVideo: CompleteLookVideo? = null

    override fun getContentViewRecsId(): Int {
        return R.layout.home_fragment_discover_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarDarkMode()
        // Pushes both toolbars down by the status bar height, because the status bar is made
        // translucent in setStatusBarDarkMode and would otherwise overlap them.
        toolBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        fltoolBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // Hides the floating toolbar near the top and fades it in as the page scrolls: scrollY 100
        // gives alpha 0.5, and it reaches 1 at scrollY 200.
        scrollview.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY < 10) {
                toolBar?.setVisibleOrGone(false)
            } else {
                toolBar?.setVisibleOrGone(true)
                toolBar?.alpha = scrollY / 200f
            }
        })

        // Must run before the refresh and network callbacks can fire, because request() uses
        // discoverNewAdapter, which is lateinit.
        initRecyclerView()

        refreshLayout.setOnRefreshListener {
            request()
        }
        //阅读值
        tvReadVal.setOnClickListener {
            ActivityHelper.openReadRecordList(context)
        }
        //阅读值问号
        tvReadValQues.setOnClickListener {
            context?.let { context ->
                ReadValRemarkDialog(context).show()
            }
        }

        //服务
        ivReplace.setOnClickListener {
            // The service list is requested only when ViewUtil.isFastClick() returns true, so
            // rapid repeated taps do not stack loading views and popups.
            if(ViewUtil.isFastClick()){
                requestYDZActList()
            }
        }

        // Retry from the no-network view runs the full refresh again.
        llNoNetwork.setNetworkCallback {
            request()
        }
        // Set last, after all views and adapters are ready.
        isCreatedView = true
    }

    // Checks connectivity first: offline clears the task list, stops the spinner and shows the
    // no-network view; online fires the config, reading value, task config and video list requests
    // without waiting for one another.
    private fun request() {
        val isNetConnection = NetworkUtils.isConnected()
        llNoNetwork?.setVisibleOrGone(!isNetConnection)
        if (!isNetConnection) {
            discoverNewAdapter.replaceData(ArrayList())
            refreshLayout?.isRefreshing = false
            ToastUtils.showShort("请检查网络连接是否正常")
        } else {
            // Only writes the channel flag; requestVideo and the task config handler read whatever
            // value is stored when they run, and the stored value defaults to false.
            requestCommonGetConfig({
                //是否走网赚
                SPUtils.getInstance().put("channel_is_open", true)
            }, {
                //否则直接走视频广告
                SPUtils.getInstance().put("channel_is_open", false)
            })
            requsetReadVal()
            requestDiscover()
            requestVideo()
        }
    }

    //服务
    private fun requestYDZActList() {
        //非认证用户
        if (UserManager.user?.userBase?.isAuthBoolean == false) {
            context?.let { context ->
                val dialog = AuthDialog(context)
                dialog.setCallback {
                    ActivityHelper.openAuthActivity(context)
                }
                dialog.show()
            }
            return
        }
        //未设置管理密码
        if (UserManager.user?.userBase?.isHasAdminPassword() == false) {
            showUnSetTradeDialog(null)
            return
        }
        // Dismissed in the success branch for this path, or in onRequestFailed.
        ProgressUtil.showLoadingView(context)
        buildRequest("/exchange/apply/act/list")
            .executePostRequest()
    }

    //阅读值
    private fun requsetReadVal() {
        buildRequest("/find/getReadVal")
            .executePostRequest()
    }

    //发现
    private fun requestDiscover() {
        buildRequest("/find/getFindTaskConfig")
            .executePostRequest()
    }

    //视频Task
    private fun requestVideo() {
        //是否竞价用户
        val isChannelOpen = SPUtils.getInstance().getBoolean("channel_is_open", false)
        if (!isChannelOpen) {
            //竞价用户不请求视频列表
            return
        }

        buildRequest("/find/video/list")
            .executeGetRequest()
    }

    //领取视频任务
    fun requestVideoTask(taskId: String, sortNum:String) {
        buildRequest("/find/completeVideoTask")
            .addParam("taskId", taskId)
            .addParam("sortNum", sortNum)
            .executeGetRequest()
    }

    //完成视频任务
    private fun requestNewVideoTask(taskId: String) {
        buildRequest("/find/complete/look/video")
            .addParam("taskId", taskId)
            .executePostRequest()
    }

    // Each branch parses response.data with Gson; on a parse error it reports the exception with
    // the raw code, msg and data, then falls back to an empty instance or an empty list, so the UI
    // update still runs.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchPost("/find/getReadVal")) {
            val data = try {
                Gson().fromJson(response.data, GetReadVal::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // newInstance needs a no-argument constructor on GetReadVal; the same fallback is
                // used for the other single-object types below.
                GetReadVal::class.java.newInstance()
            }
            tvReadVal.text = data.readVal
        } else if (request.matchPost("/find/getFindTaskConfig")) {
            // Only this success branch stops the pull-to-refresh spinner; the other replies of the
            // same refresh do not touch it.
            refreshLayout?.isRefreshing = false

            val data = try {
                Gson().fromJson<List<GetFindTaskConfig>>(
                    response.data,
                    ParameterizedTypeImpl(GetFindTaskConfig::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ArrayList()
            }

            // When the channel flag is false, an item is kept only if bannerType parses as an
            // integer other than 3: "2" is kept, while "3", "abc" and null are dropped. When the
            // flag is true, every item is kept.
            val list = ArrayList<GetFindTaskConfig>()
            //是否竞价用户
            val isChannelOpen = SPUtils.getInstance().getBoolean("channel_is_open", false)
            if(!isChannelOpen){
                for(item in data){
                    if(item.bannerType != null && item.bannerType.toIntOrNull() != null && item.bannerType.toInt() != 3){
                        list.add(item)
                    }
                }
            }else{
                list.addAll(data)
            }

            //是否有网赚任务
            if(list.isNotEmpty()){
                recyclerView?.setVisibleOrGone(true)
                // An empty filtered list hides the RecyclerView instead of showing an empty
                // adapter.
                discoverNewAdapter.handleDatas(list, 1)
            }else{
                recyclerView?.setVisibleOrGone(false)
            }
        } else if (request.matchPost("/find/complete/look/video")) {
            // Reloads the whole screen so the finished task and the new reading value appear.
            request()

            ToastUtils.showShort("任务已完成！")
            //提示
            val data = try {
                Gson().fromJson(response.data, CompleteLookVideo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                CompleteLookVideo::class.java.newInstance()
            }
            // Not shown here; optCompleteLookVideo shows it on the next onResume or visibility
            // change, and only if tipsStatus is true.
            completeLookVideo = data
        } else if (request.matchGet("/find/video/list")) {
            //视频列表
            val data = try {
                Gson().fromJson(response.data, GetFindVideoList::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                GetFindVideoList::class.java.newInstance()
            }
            //是否竞价用户
            val isChannelOpen = SPUtils.getInstance().getBoolean("channel_is_open", false)
            // The video block shows only when the list is non-empty and the channel flag is true;
            // in every other case it is hidden.
            if(data?.taskList != null && data.taskList!!.isNotEmpty() && isChannelOpen){
                tvVideoTitle?.text = data.taskType?.remark
                llVideo?.setVisibleOrGone(true)
                discoverVideoAdapter.handleDatas(data.taskList!!, 1)
            }else{
                //竞价用户不请求视频列表
                llVideo?.setVisibleOrGone(false)
            }
        } else if (request.matchGet("/find/completeVideoTask")) {
            // Reloads the screen, then builds the reward dialog for the task returned by the
            // server.
            request()

            val data = try {
                Gson().fromJson(response.data, Task::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                Task::class.java.newInstance()
            }

            // Deferred action stored with the task in DiscoverVideo, not run here. Example:
            // completeCount "2" and dayMaxLimit "5" give 2 < 5, so the same task is requested
            // again. At or past the limit, sortNum is used as a grid index: "3" with 7 items picks
            // item 3, while "9" or a non-numeric value becomes -1 and does nothing.
            val realVideo: () -> Unit = {
                val completeCount = data.completeCount?.toIntOrNull() ?: 0
                val dayMaxLimit = data.dayMaxLimit?.toIntOrNull() ?: 0
                //每日上限处理
                if (completeCount < dayMaxLimit) {
                    // Users for whom isPrivilegedUser() is true skip the ad and request the task
                    // directly; other users request it only from the ad callback.
                    if (isPrivilegedUser()) {
                        requestVideoTask(data.taskId ?: "", data.sortNum ?: "")
                    } else {
                        activity?.let {
                            AdvertUtil.loadDiscoverVideoAd(it, data) {
                                //业务处理
                                requestVideoTask(data.taskId ?: "", data.sortNum ?: "")
                            }
                        }
                    }
                } else {
                    val newAdapter = recyclerViewVideo?.adapter as DiscoverVideoAdapter
                    var index = data.sortNum?.toIntOrNull() ?: -1
                    if (index >= newAdapter.itemCount) {
                        index = -1
                    }
                    if (index >= 0) {
                        newAdapter.getItem(index)?.let { item ->
                            if (isPrivilegedUser()) {
                                requestVideoTask(item.taskId ?: "", item.sortNum ?: "")
                            } else {
                                activity?.let {
                                    AdvertUtil.loadDiscoverVideoAd(it, item) {
                                        //业务处理
                                        requestVideoTask(item.taskId ?: "", item.sortNum ?: "")
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The dialog is shown now if the fragment is visible; otherwise optAdvert shows it on
            // the next onResume or visibility change.
            discoverVideo = DiscoverVideo(data, realVideo)
            optAdvert()
        } else if (request.matchPost("/exchange/apply/act/list")) {
            // Dismisses the loading view started in requestYDZActList before showing the popup.
            ProgressUtil.dismissLoadingView()
            val data = try {
                Gson().fromJson<List<ExchangeConfig>>(
                    response.data,
                    ParameterizedTypeImpl(ExchangeConfig::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ArrayList()
            }
            // Selecting an entry of type "1" to "4" copies the reading value currently shown in
            // tvReadVal into it and opens the exchange screen; entries of any other type do
            // nothing.
            ExchangeConfigPopupWindow(
                requireActivity(),
                data,
                {
                    if (it.type == "1" || it.type == "2" || it.type == "3"|| it.type == "4") {
                        val value = tvReadVal.text.toString()
                        it.userReadVal = value
                        ReadingValueExchangeActivity.start(
                            requireActivity(),
                            it
                        )
                    }
                }
            )
        }
    }

    // Any failed request stops the spinner and dismisses the loading view, even when no refresh or
    // loading view is active; only the task config and video list failures also hide their
    // sections.
    override fun onRequestFailed(request: THZRequest, rep: Response) {
        super.onRequestFailed(request, rep)
        refreshLayout.isRefreshing = false
        ProgressUtil.dismissLoadingView()
        if (request.matchPost("/find/getFindTaskConfig")) {
            recyclerView.setVisibleOrGone(false)
        } else if (request.matchGet("/find/video/list")) {
            llVideo.setVisibleOrGone(false)
        }
    }

    // Loads data only for a logged-in user; otherwise the screen stays empty until resumeRefresh
    // runs after login.
    override fun lazyLoadData() {
        super.lazyLoadData()
        if (UserManager.isLogin()) {
            request()
        }
    }

    // myIsVisibleToUser must be updated before the three calls below, because each of them reads
    // it.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isCreatedView) {
            setStatusBarDarkMode()
        }
        myIsVisibleToUser = isVisibleToUser
        resumeRefresh()
        optAdvert()
        optCompleteLookVideo()
    }

    // Needs both checks, because setUserVisibleHint can run before the fragment is attached, and
    // requireActivity would throw then.
    private fun setStatusBarDarkMode() {
        // 只在此 Fragment 被显示且已被添加到 Activity 时设置
        if (userVisibleHint && isAdded) {
            QMUIStatusBarHelper.translucent(requireActivity())
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
    }

    // Refreshes and shows any pending dialog or toast each time the fragment resumes, and asks the
    // user view model to update privileges.
    override fun onResume() {
        super.onResume()
        resumeRefresh()
        optAdvert()
        optCompleteLookVideo()
        getUserViewModel().updatePrivilege()
    }

    // A null tipMsg falls back to the default password prompt; the confirm button opens the admin
    // password screen.
    private fun showUnSetTradeDialog(tipMsg: String?) {
        val message = tipMsg ?: "你还没用设置支付密码，为了保障资金安全，请前往设置"
        CommonDialog().showDialog(requireActivity(),
            false,
            message
            , null,
            getString(R.string.no_now_setting),
            getString(R.string.go_setting),
            {
                //取消
            }, {
                //确定
                ActivityHelper.openModifyManagerPassword(context)
            })
    }

    /**
     * 奖励弹窗
     */
    private fun optAdvert() {
        // Clearing discoverVideo after showing it makes the reward dialog appear once per finished
        // task, even though this is called from both onResume and setUserVisibleHint.
        if (myIsVisibleToUser && discoverVideo != null) {
            DiscoverVideoIsCompleteDialog(requireActivity()).also {
                it.setDiscoverVideo(discoverVideo!!)
            }.show()
            discoverVideo = null
        }
    }

    /**
     * 完成任务飘浮
     */
    private fun optCompleteLookVideo() {
        // One-shot like optAdvert: cleared after the toast, so it is not repeated on the next
        // resume.
        if (myIsVisibleToUser && completeLookVideo?.tipsStatus == true) {
            ToastUtil.showToast(requireContext(), completeLookVideo?.rewardTips ?: "", Gravity.BOTTOM)
            completeLookVideo = null
        }
    }

    /**
     * 刷新操作
     */
    private fun resumeRefresh() {
        // All three conditions are needed: logged in, currently visible and views created.
        if (UserManager.isLogin() && myIsVisibleToUser && isCreatedView) {
            request()
        }
    }

    // Kept apart from userVisibleHint and updated only in setUserVisibleHint, so it stays false
    // until that method reports the fragment as visible.
    private var myIsVisibleToUser = false


    private fun initRecyclerView() {
        // Four columns: positions 0 to 3 fill the first row, and positions 4, 5 and 6 fill the
        // second row because position 6 spans two columns (1 + 1 + 2 = 4).
        val gridLayoutManager = GridLayoutManager(context, 4)
        recyclerViewVideo.layoutManager = gridLayoutManager
        recyclerViewVideo.setHasFixedSize(true)

        discoverVideoAdapter = DiscoverVideoAdapter()
        recyclerViewVideo.adapter = discoverVideoAdapter
        discoverVideoAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                return when (position) {
                    6 -> 2
                    else -> 1
                }
            }
        })
        discoverVideoAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.llClick -> {
                    val currentData = adapter.getItem(position) as Task
                    // Tasks must be done in order: a tap is blocked only when the previous item's
                    // complete is false; a null complete does not block it.
                    if (position - 1 >= 0) {
                        val preData = adapter.getItem(position - 1) as Task
                        if (preData.complete != null && !preData.complete!!) {
                            ToastUtils.showShort("请按顺序完成任务哦！")
                            return@setOnItemChildClickListener
                        }
                    }
                    // Requires ViewUtil.isFastClick() to return true and an attached context
                    // before any ad or request starts.
                    if (ViewUtil.isFastClick() && context != null) {
                        if (isPrivilegedUser()) {
                            requestVideoTask(currentData.taskId ?: "", currentData.sortNum ?: "")
                        } else {
                            activity?.let {
                                AdvertUtil.loadDiscoverVideoAd(it, currentData) {
                                    //业务处理
                                    requestVideoTask(
                                        currentData.taskId ?: "",
                                        currentData.sortNum ?: ""
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }


        // Task banner clicks come back through the feature callback into optWatch.
        discoverNewAdapter = DiscoverNewAdapter()
        recyclerView.initLayoutManager()
        discoverNewAdapter.setRecyclerViewFeatureCallback {
            optWatch(it)
        }
        // Disabled because the list sits inside the NestedScrollView, which does the scrolling.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.adapter = discoverNewAdapter
    }

    /**
     * 处理新视频，看完广告后完成任务
     */
    private fun optWatch(data: ConfigData) {
        // 防止二次点击
        if (ViewUtil.isFastClick() && context != null) {
            // Always goes through the ad, with no privileged shortcut; completion is reported only
            // from the ad callback, and a null id is sent as an empty string.
            activity?.let {
                AdvertUtil.loadDiscoverNewVideoAd(it, data) {
                    requestNewVideoTask(data.id ?: "")
                }
            }
        }
    }

    // True only when the stored privilege exists, clearTaskAd is "1" and DateUtil.compareDate of
    // the current date against expireTime returns exactly 1.
    fun isPrivilegedUser(): Boolean {
        val userLtcPrivileged = THZApplication.instance?.userLtcPrivileged
        //特权用户
        return (userLtcPrivileged != null
                && userLtcPrivileged.clearTaskAd == "1"
                && DateUtil.compareDate(
            DateUtil.getCurDateStr(),
            userLtcPrivileged.expireTime
        ) == 1)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwards the fragment's destruction to the task banner adapter.
        discoverNewAdapter.onDestroy()
    }
}
