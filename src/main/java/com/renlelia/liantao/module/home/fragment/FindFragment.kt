/*
 * Shows a pull-to-refresh list of discovery groups, where tapping a group opens an activity chosen
 * by its category. Each load sends two requests together: a POST for the group list and a GET for
 * app info. Both answers arrive in onResponseSuccess, which stores the list in mData or sets
 * mIsHideScreen, and then calls freshDataUi to push both into the adapter. After every success,
 * error or failure, the empty view and the background colour are set again from whether the
 * adapter holds any items.
 */
package com.renlelia.liantao.module.home.fragment

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.AppInfoBean
import com.renlelia.liantao.business.model.home.GetFindTaskConfig
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSmartRefreshFragment
import com.renlelia.liantao.module.entitlementcard.EntitlementCardActivity
import com.renlelia.liantao.module.home.adapter.FindGroupAdapter
import com.renlelia.liantao.module.seckill.GoodsSeckillListActivity
import com.renlelia.liantao.module.store2.activity.SelfGroupListActivity
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.tencent.bugly.crashreport.CrashReport

class FindFragment : THZSmartRefreshFragment() {

    /**
     * Maps the tapped group's cat to a screen: "1" and "4" both open EntitlementCardActivity, but
     * with the arguments "1" and "3". Any cat not listed is ignored.
     */
    val adapter by lazy {
        FindGroupAdapter {
            when (it.cat) {
                "1" -> {
                    EntitlementCardActivity.start(mActivity, "1")
                }
                "2" -> {
                    GoodsSeckillListActivity.start(mActivity, "2")
                }
                "3" -> {
                    SelfGroupListActivity.actionStart(mActivity)
                }
                "4" -> {
                    EntitlementCardActivity.start(mActivity, "3")
                }
            }
        }
    }

    /**
     * Lazy so the colour is read only once mActivity is attached; changeBgColor uses it when the
     * list is empty.
     */
    val colorF8F8F8: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.colorF8F8F8)
    }

    val color_D00805: Int by lazy {
        ContextCompat.getColor(mActivity, R.color.color_D00805)
    }

    /**
     * Null until the first list response; a parse failure stores an empty list, so old groups are
     * cleared rather than kept.
     */
    private var mData: List<GetFindTaskConfig>? = null

    /**
     * Set only at the end of onViewCreated, so setUserVisibleHint cannot reload before the views
     * it touches exist.
     */
    var isCreatedView: Boolean = false

    var tvTip: TextView? = null

    override fun getContentViewRecsId(): Int = R.layout.home_fragment_find

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setStatusBarDarkMode()

        setRefreshLayout(this.view!!.findViewById(R.id.smartRefreshLayout))

        setSwipeLayout()
        refreshLayout?.setRefreshHeader(MaterialHeader(mActivity))
        refreshLayout?.setEnableLoadMore(false)

        this.view!!.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(mActivity)
        this.view!!.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter

        // The empty view starts hidden so it does not flash before the first response decides
        // whether the list is empty.
        val tipView = inflate(R.layout.layout_empty)
        tvTip = tipView.findViewById(R.id.tvTip)
        tvTip?.text = "暂无活动～"
        // Looks up the same R.id.tvTip view as tvTip, only to recolour its text.
        val tvPrompt = tipView.findViewById<TextView>(R.id.tvTip)
        tvPrompt.setTextColor(ContextCompat.getColor(mActivity, R.color.black))

        adapter.setEmptyView(tipView)
        adapter.emptyView?.setVisibleOrGone(false)

        isCreatedView = true
        isViewCreated = true

        tryLoadData()
    }

    override fun lazyLoadData() {
        getData(true)
    }

    private fun setStatusBarDarkMode() {
        QMUIStatusBarHelper.translucent(requireActivity())
        QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
    }

    private fun requestConfig() {
        buildRequest("/help/renlelia/info")
            .apply {
                addParam("appType", "1")
            }
            .executeGetRequest()
    }

    /**
     * 主页 发现页api
     */
    private fun findTaskConfig() {
        buildRequest("/find/getFindTaskConfigNew")
            .apply {
                addParam("bannerType", "6")
            }
            .executePostRequest()
    }

    /**
     * The two requests run independently: the first response of either one finishes the refresh
     * and dismisses the loading bar.
     */
    override fun getData(isShowDialog: Boolean) {

        if (isShowDialog)
            showLoadingBar()

        findTaskConfig()
        requestConfig()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        finishRefresh()
        dismissLoadingBar()

        // Requests are told apart by method and path, because both answers arrive through this one
        // callback.
        if (request.matchGet("/help/renlelia/info")) {
            val appInfo = try {
                Gson().fromJson(response.data, AppInfoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // On parse failure an empty bean is used, so the hide decision and the UI refresh
                // still run.
                AppInfoBean::class.java.newInstance()
            }
            // True only when isScreen is "1" and versionNo converts to exactly 119; for example,
            // versionNo "120" leaves the screen shown.
            mIsHideScreen =
                appInfo != null && appInfo.versionNo != null && appInfo.isScreen == "1" && appInfo.versionNo.toInt() == 119
            // freshDataUi runs once per response, so the adapter is rebuilt twice per load, and
            // the first pass may use mData from an earlier load.
            freshDataUi()
        } else if(request.matchPost("/find/getFindTaskConfigNew")) {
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
                mutableListOf<GetFindTaskConfig>()
            }
            mData = data
            freshDataUi()
        }
    }

    private fun freshDataUi() {
        adapter.setHide(mIsHideScreen)
        adapter.setNewData(mData)
        tvTip?.text = "暂无活动～"
        // The empty view is visible only while the adapter has no items, whatever the cause.
        adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        changeBgColor()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        finishRefresh()
        dismissLoadingBar()
        tvTip?.text = "暂无活动～"
        adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
        changeBgColor()
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        // When the app-info GET fails, only the loading bar is dismissed; the list request's own
        // callbacks handle refresh and the empty state.
        if (request?.matchGet("/help/renlelia/info") != true) {
            super.onRequestFailed(request, rep)
            finishRefresh()
            tvTip?.text = "暂无活动～"

            adapter.emptyView?.setVisibleOrGone(adapter.data.isEmpty())
            changeBgColor()
        }
        dismissLoadingBar()
    }

    /**
     * Uses the grey background when there are no items and the red one when items are shown.
     */
    private fun changeBgColor() {
        view!!.findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)?.setBackgroundColor(
            if (adapter.data.isEmpty())
                colorF8F8F8
            else
                color_D00805
        )
    }

    /**
     * Stays false until app info arrives; freshDataUi passes it to the adapter each time.
     */
    private var mIsHideScreen = false

    /**
     * Reloads without a loading bar each time the fragment becomes visible, but only once its view
     * has been built.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isCreatedView) {
            setStatusBarDarkMode()
            getData(false)
        }
    }
}
