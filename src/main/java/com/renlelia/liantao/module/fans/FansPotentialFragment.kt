/*
 * Shows a paged list of potential fans, sortable by add time, and opens a detail dialog when a fan
 * is tapped. refresh resets mPage to 1, and load-more increments it; both go through loadData,
 * which reads the current sort toggle. Replies for the list and the detail requests both arrive in
 * onResponseSuccess, which tells them apart by request path. A parse failure is reported to Bugly
 * and replaced with an empty result, so the UI still updates. mPage is the shared state: it is set
 * before each request and passed to handleDatas when the reply comes back.
 */
package com.renlelia.liantao.module.fans

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.View

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserAndOrderInfoVo
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.inflate
import com.quanetra.common.network.THZRequest

// 潜在粉丝
class FansPotentialFragment : THZBaseFragment() {
    /**
     * Starts at 0, but refresh sets it to 1 before the first request, so pages sent to the server
     * begin at 1.
     */
    private var mPage = 0
    private var mAdapter by autoCleared<FansAdapter>()
    private lateinit var mEmptyView: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecyclerView()

        requireView().findViewById<SuperTextView>(R.id.stAddTime).setOnClickListener {
            // The selected state doubles as the sort direction: each tap flips it, and refresh
            // reloads from page 1 so the new order starts from the top.
            it.isSelected = !it.isSelected
            refresh()
        }

        refresh()
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).initLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpaceDecoration(0, SizeUtils.dp2px(1f)))

        mAdapter = FansAdapter().apply {
            setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
                // Increment before loading so the request and the later handleDatas call both see
                // the new page number.
                ++mPage
                loadData(mPage)
            }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        }
        mEmptyView = inflate(R.layout.fans_empty, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        // The invite action is wrapped in preCheckLogin rather than opening the invite screen
        // directly.
        mEmptyView.findViewById<View>(R.id.stInvite).preCheckLogin {
            ActivityHelper.openInviteActivity(context)
        }
        mAdapter.emptyView = mEmptyView

        // Tapping a row does not open the dialog at once; it first requests that fan's order info,
        // and the dialog appears when the reply arrives.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val userBean = adapter.getItem(position) as UserBean
            fansInfo(userBean.userId.toString())
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
    }

    private fun loadData(page: Int) {
        val request = buildRequest("/fans/potential/list")
        request.addParam("page", page.toString())
        request.addParam("orderBy", "1")
        // Sends "true" or "false" from the add-time toggle, so the sort direction always matches
        // what the button shows.
        request.addParam("isDesc", requireView().findViewById<SuperTextView>(R.id.stAddTime).isSelected.toString())
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/fans/potential/list")) {
            val datas: List<UserBean>? = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(UserBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf()
            }
            mAdapter.handleDatas(datas ?: mutableListOf<UserBean>(), mPage)
        } else if (request.matchGet("/fans/user/order/info")) {
            // 粉丝详情
            val data = try {
                Gson().fromJson(response.data, UserAndOrderInfoVo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // On failure, an empty object is built through its no-argument constructor so the
                // dialog still opens; this needs UserAndOrderInfoVo to have one.
                UserAndOrderInfoVo::class.java.newInstance()
            }
            showFansDialog(data)
        }
    }

    private fun fansInfo(userId: String) {
        val request = buildRequest("/fans/user/order/info")
        request.addParam("userId", userId)
        request.executeGetRequest()
    }

    private fun showFansDialog(data: UserAndOrderInfoVo) {
        // Requires the fragment to still be attached when the reply arrives, or context!! throws.
        val dialog = FansFansDialog(context!!)
        dialog.user = data
        dialog.showFansCount = false
        dialog.show()
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fans_potential_fragment
    }
}
