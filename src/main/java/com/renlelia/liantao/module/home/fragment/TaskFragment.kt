/*
 * Shows the task home screen. It fetches a common config and three endpoints, parses each response
 * with Gson and merges the task groups and the optional video group into one RecyclerView fed by
 * TopAdapter. The wallet balance and frozen amount are shown or masked by a toggle that is
 * persisted in SPUtils. Refreshes come from pull-to-refresh, the no-network retry, lazy loading,
 * visibility changes, onResume and advert results from AdvertViewModel. isCreatedView and
 * myIsVisibleToUser gate those refreshes, so requests fire only once the view exists and the page
 * is visible to a logged-in user.
 */
package com.renlelia.liantao.module.home.fragment

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.util.Log
import android.view.View

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.task.TaskHomeBean
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.advert.TaskSuccessfulActivity
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.activity.MainActivity
import com.renlelia.liantao.module.home.activity.StoreCenterActivity
import com.renlelia.liantao.module.home.adapter.TopAdapter
import com.renlelia.liantao.module.home.dialog.CCQFreezingInstructionsDialog
import com.renlelia.liantao.module.home.dialog.TaskVideoIsCompleteDialog
import com.renlelia.liantao.module.home.utils.requestCommonGetConfig
import com.renlelia.liantao.module.home.viewmodel.Advert
import com.renlelia.liantao.module.home.viewmodel.AdvertViewModel
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel2
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.home_fragment_task.*

import java.lang.ref.WeakReference

class TaskFragment : THZBaseFragment() {
    private lateinit var adapter: TopAdapter
    /**
     * Holds the last parsed /task/homes result, which showCCQ reads. Before the first response the
     * balance shows "0.000000".
     */
    private var mData: TaskHomeBean? = null
    private var mUserFrozen: UserCcqBean? = null
    /**
     * The task groups and the video group come from separate responses that arrive independently,
     * so each is stored on its own and showList recombines whatever has arrived so far.
     */
    private var baseList: List<TaskHomeBean.TaskGroupBean>? = null
    /**
     * Replaced only when a non-empty video group arrives, so an empty or non-object video response
     * leaves the previous group in the list.
     */
    private var videoList: ArrayList<TaskHomeBean.TaskGroupBean>? = null
    private lateinit var mViewModel: AdvertViewModel
    private var advert: Advert? = null
    /**
     * Mirrors the last setUserVisibleHint value. resumeRefresh and optAdvert both check it, so a
     * hidden page neither requests nor reacts to adverts.
     */
    private var myIsVisibleToUser = false

    internal lateinit var taskViewModel: TaskViewModel
    private lateinit var taskViewModel2: TaskViewModel2

    /**
     * Becomes true at the end of onViewCreated, so a visibility hint delivered before the views
     * exist neither styles the status bar nor starts requests.
     */
    private var isCreatedView = false

    /**
     * JvmName renames the generated property setter, so the explicit setTaskLianJieCallBack
     * function below can exist without a JVM signature clash.
     */
    @set:JvmName("setTaskLianJieCallBack0")
    var taskLianJieCallBack: (() -> Unit)? = null
    fun setTaskLianJieCallBack(v: (() -> Unit)?) { taskLianJieCallBack = v }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarDarkMode()
        taskViewModel = ViewModelProviders.of(this)[TaskViewModel::class.java]
        taskViewModel2 = ViewModelProviders.of(this)[TaskViewModel2::class.java]
        mViewModel = ViewModelProviders.of(this)[AdvertViewModel::class.java]
        // Each advert result is stored first and then handled by optAdvert, which clears it only
        // while the page is visible.
        mViewModel.result.observe(viewLifecycleOwner, Observer {
            advert = it
            optAdvert()
        })
        initRecycerView()
        refreshLayout.setOnRefreshListener {
           request()
        }
        // Pads both toolbars by the status bar height, because setStatusBarDarkMode makes the
        // status bar translucent and the content would otherwise sit under it.
        fltoolBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        toolBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        ivGuide.setOnClickListener {
            openNewbieguideActivity()
        }
        tvTaskStamps.setOnClickListener {
            ActivityHelper.openTaskTicketActivity(context)
        }
        tvActiveValue.setOnClickListener {
            ActivityHelper.openActiveActivity(context)
        }
        tvCurrentContribution.setOnClickListener {
            //进入 贡献值三级页面
            ActivityHelper.openReadRecordList2(context)
        }
        tvCurrentShare.setOnClickListener {
            //进入 当前份额三级页面
            ActivityHelper.openLTSharesActivity(context)
        }
        tvShareValue.setOnClickListener {
            //进入 股权价值页面
            ActivityHelper.openShareValueActivity(context)
        }
        tvTalent.setOnClickListener {
            //进入 人才等级页面
            ActivityHelper.openTeamActivity(context)
        }
        tvCCQList.setOnClickListener {
            //进入零态币列表
            ActivityHelper.openWalletListActivity(context, 3)
        }
        ivGuide2.setOnClickListener {
            openNewbieguideActivity()
        }
        tvCCQState.setOnClickListener {
            CCQFreezingInstructionsDialog(requireContext()).show()
        }

        // The toolbar fades in as the content scrolls down
        scrollview.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < 10) {
                // Below 10 px of scroll the toolbar is hidden entirely rather than drawn at
                // near-zero alpha.
                toolBar?.setVisibleOrGone(false)
            } else {
                toolBar?.setVisibleOrGone(true)
                // Alpha grows linearly with scroll: 10 px gives about 0.017, 300 px gives 0.5 and
                // 600 px reaches 1.
                toolBar?.alpha = (scrollY / 600F)
            }
        }

        // A selected icon means the amounts are visible. It defaults to true and is stored under
        // TASK_SHOW_PRICE, and each click re-renders both the balance and the frozen amount.
        ivCCQShow?.isSelected = SPUtils.getInstance().getBoolean("TASK_SHOW_PRICE", true)
        ivCCQShow.setOnClickListener {
            it.isSelected = !it.isSelected
            SPUtils.getInstance().put("TASK_SHOW_PRICE", it.isSelected)
            showCCQ()
            showCCQFrozen()
        }
        tvCQQAll.setOnClickListener {
            ActivityHelper.openWalletActivity(context, "1")
        }

        llNoNetwork.setNetworkCallback {
            request()
        }

        isCreatedView = true
    }

    private fun showCCQ() {
        if (ivCCQShow?.isSelected == true) {
            tvCQQAll?.text = mData?.userCcq?.ccq?.toDouble()?.format6() ?: "0.000000"
        } else {
            tvCQQAll?.text = "****"
        }
    }

    private fun showCCQFrozen() {
        if (ivCCQShow?.isSelected == true) {
            tvCCQState.text = "*冻结中：${mUserFrozen?.ccqFrozen?.toDoubleOrNull()?.format6()
                        ?: "0.000000"}"
        } else {
            tvCCQState?.text = "*冻结中：****"
        }
    }

    private fun request() {
        // When offline it shows the no-network view, empties the list and shows a toast. When
        // online it fires the config request and the three data requests together, and each
        // response is routed by path in onResponseSuccess.
        val isConnected = NetworkUtils.isConnected()
        llNoNetwork.setVisibleOrGone(!isConnected)
        if (!isConnected) {
            adapter.replaceData(ArrayList())
            ToastUtils.showShort("请检查网络连接是否正常")
        } else {
            // The config outcome is stored under channel_is_open, which showList reads at rebuild
            // time. Because the responses are asynchronous, a rebuild may still see the flag from
            // an earlier run.
            requestCommonGetConfig({
                SPUtils.getInstance().put("channel_is_open", true)
            }, {
                SPUtils.getInstance().put("channel_is_open", false)
            })

            requestVideo()
            requestTask()
            getUserFrozen()
        }
    }

    internal fun requestTask() {
        buildRequest("/task/homes").apply {
            addParam("video", "1")
            executeGetRequest()
        }
    }

    private fun requestVideo() {
        buildRequest("/task/video/list")
            .executeGetRequest()
    }

    private fun getUserFrozen() {
        buildRequest("/bill/info").executeGetRequest()
    }

    /**
     * Each branch matches a GET path. When parsing fails, it reports to Bugly with scene tag
     * 201308 and falls back to an empty instance, so the UI still updates with defaults.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/task/homes")) {
            val bean = try {
                Gson().fromJson(
                    response.data, TaskHomeBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // Reflection creates the empty bean, which needs a no-argument constructor.
                TaskHomeBean::class.java.newInstance()
            }
            mData = bean
            // Only the homes response ends the refresh spinner on success. Failure and error end
            // it in their own callbacks.
            refreshLayout?.isRefreshing = false
            // The formatted amount is kept as a view tag under TAG1. Here the fallback is "0"
            // rather than the "0.000000" that showCCQ displays.
            val qty = bean.userCcq?.ccq?.let { it.toDouble().format6() } ?: "0"
            tvCQQAll?.setTag(R.id.TAG1, qty)
            showCCQ()

            baseList = bean.taskGroupList
            showList()

        } else if (request.matchGet("/task/video/list")) {
            // A response whose data is not a JSON object is ignored, which leaves videoList and
            // the list unchanged.
            if (response.data.isJsonObject) {
                val videoBean = try {
                    Gson().fromJson(
                        response.data, TaskHomeBean.TaskGroupBean::class.java
                    )
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                            e
                        )
                    )
                    e.printStackTrace()
                    TaskHomeBean.TaskGroupBean::class.java.newInstance()
                }
                // Only a group with at least one task replaces videoList, which is stored as a
                // single-element list.
                if (videoBean != null && videoBean.taskList != null && videoBean.taskList!!.size > 0) {
                    videoList = ArrayList()
                    videoList!!.add(videoBean)

                    showList()
                }
            }

        } else if (request.matchGet("/bill/info")) {
            mUserFrozen = try {
                Gson().fromJson(
                    response.data, UserCcqBean::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                UserCcqBean::class.java.newInstance()
            }
            // The frozen label is hidden first and shown again only when ccqFrozen is present, so
            // a failed parse (an empty bean) keeps it hidden.
            tvCCQState.setVisibleOrGone(false)
            if (mUserFrozen?.ccqFrozen != null) {
                tvCCQState.setVisibleOrGone(true)
                showCCQFrozen()
            }
        }
    }

    /**
     * Both failure paths stop the pull-to-refresh spinner and dismiss any loading view, so neither
     * stays on screen after a failed call.
     */
    override fun onRequestFailed(request: THZRequest?, response: Response?) {
        super.onRequestFailed(request, response)
        refreshLayout?.isRefreshing = false
        ProgressUtil.dismissLoadingView()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        refreshLayout?.isRefreshing = false
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Builds a fresh list on each call. With the channel open, one video group and three task
     * groups give four items with the video first; with the channel closed the same data gives
     * three.
     */
    private fun showList() {
        val list = ArrayList<TaskHomeBean.TaskGroupBean>()
        // The video group is listed first only while the channel is open
        if (SPUtils.getInstance().getBoolean("channel_is_open", false)) {
            videoList?.let { list.addAll(0,it) }
        }
        baseList?.let {
            list.addAll(it)
        }

        adapter.handleDatas(list, 1)
    }

    override fun lazyLoadData() {
        super.lazyLoadData()
        // Only a logged-in user triggers the lazy first load.
        if (UserManager.isLogin()) {
            Log.d("TaskFragment", "lazyloadData")
            request()
        }
    }

    /**
     * When the page becomes visible after its view exists, it re-applies the dark status bar. It
     * then records visibility and calls resumeRefresh, which requests only if the user is also
     * logged in.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isCreatedView) {
            setStatusBarDarkMode()
        }
        myIsVisibleToUser = isVisibleToUser
        resumeRefresh()
    }

    private fun setStatusBarDarkMode() {
        // Requires the page to be visible and attached, so requireActivity cannot throw for a
        // detached fragment.
        if (userVisibleHint && isAdded) {
            QMUIStatusBarHelper.translucent(requireActivity())
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming while visible and logged in triggers a fresh round of requests.
        resumeRefresh()
        userViewModel.updatePrivilege()
    }

    override fun onPause() {
        super.onPause()
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Handles an advert result. A taskBean opens the completion dialog. isPerformTaskToWhere 1
     * opens TaskSuccessfulActivity and any other value shows a toast, and the field is then
     * cleared so it is not repeated. failedMsg is shown as a toast and the data is refreshed.
     */
    private fun optAdvert() {
        if (myIsVisibleToUser) {
            advert?.also { advert ->
                if (advert.taskBean != null) {
                    TaskVideoIsCompleteDialog(requireActivity()).run {
                        setAdvert(advert)
                        show()
                    }
                }
                advert.isPerformTaskToWhere?.let { where ->
                    when (where) {
                        1 -> {
                            ActivityHelper.openActivity(requireContext(), TaskSuccessfulActivity::class.java)
                            advert.isPerformTaskToWhere = null
                        }
                        else -> {
                            ToastUtil.showNewToast(requireContext(), "任务完成")
                            advert.isPerformTaskToWhere = null
                        }
                    }
                }
                advert.failedMsg?.also {
                    ToastUtils.showShort(it)
                }
                resumeRefresh()
            }
            // The advert is dropped only on the visible path. When hidden it stays stored until
            // the next emission overwrites it.
            advert = null
        }
    }

    private fun resumeRefresh() {
        if (UserManager.isLogin() && myIsVisibleToUser && isCreatedView) {
            request()
        }
    }

    private fun initRecycerView() {
        // Observed with the view lifecycle as owner, so tips keep arriving for as long as the
        // fragment's view lives.
        taskViewModel2.tipsEvent.observe(viewLifecycleOwner, Observer {
            ToastUtils.showShort(it?.tips)
        })
        adapter = TopAdapter().apply {
            setTaskViewModel(taskViewModel)
            setMViewModel(mViewModel)
            this.setTaskViewModel2(taskViewModel2)
            activityWeak = WeakReference(requireActivity())
            // Maps adapter action codes: "2" and "3" show the like page, "6" shows the home page,
            // "9" opens the tutorial and "10" performs a task and then reloads the homes; other
            // codes do nothing. The casts assume the host activity is MainActivity.
            callback = { it ->
                when (it) {
                    "2", "3" -> {
                        (this@TaskFragment.activity as MainActivity).showLikeFragment()
                    }
                    "6" -> {
                        (this@TaskFragment.activity as MainActivity).showHomeFragment()
                    }
                    "9" -> {
                        openTutorialActivity()
                    }
                    "10" -> {
                        // The callback is set before performTask, so the homes reload follows
                        // completion of task "10".
                        this@TaskFragment.taskViewModel.setPerformTaskCallback {
                            requestTask()
                        }
                        this@TaskFragment.taskViewModel.performTask("10")
                    }
                }
            }
        }
        recyclerView.apply {
            initLayoutManager()
            this@TaskFragment.adapter.setOnItemChildClickListener { adapter, view, position ->
                when (view.id) {
                    R.id.tvGotoAuth -> {
                        ActivityHelper.openAuthActivity(view.context)
                    }
                }
            }
            // Nested scrolling is disabled so the outer NestedScrollView scrolls the whole page,
            // and that scroll drives the toolbar fade.
            isNestedScrollingEnabled = false
            adapter = this@TaskFragment.adapter
        }
    }

    private fun openNewbieguideActivity() {
        ActivityHelper.openNewbieguideActivity(context)
    }

    /**
     * Reports task "9" through the view model before opening the store center.
     */
    internal fun openTutorialActivity() {
        taskViewModel.performTask("9")
        StoreCenterActivity.startActivity(requireContext())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter's own cleanup runs when the fragment is destroyed, not when its view is.
        adapter.onDestroy()
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.home_fragment_task
    }
}
