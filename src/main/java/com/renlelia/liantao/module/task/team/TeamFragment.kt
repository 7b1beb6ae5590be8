/*
 * Shows a paged, pull-to-refresh list of team members of one type, fetched from "/team/member" ten
 * at a time. onViewCreated reads the type, builds the adapter and asks for page 1. Pull-to-refresh
 * resets to page 1, and the adapter's load-more callback asks for the next page. Both paths go
 * through loadData. onResponseSuccess matches the request path, drops replies for a page other
 * than mPage, and hands the parsed UserBean list with its page to handleDatas. mPage is the only
 * paging state, and all three paths share it.
 */
package com.renlelia.liantao.module.task.team

import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.view_refresh_recyclerview.*

class TeamFragment : THZBaseFragment() {
    private var mAdapter: Adapter by autoCleared()
    private var mPage = 0
    private lateinit var mType: String
    private lateinit var mEmptyView: View

    override fun getContentViewRecsId(): Int {
        return R.layout.view_refresh_recyclerview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Falls back to KEY_TYPE_0 when no type string is found, so mType is set before any
        // request reads it.
        mType = getStringExtra(KEY_TYPE) ?: KEY_TYPE_0
        initRecyclerView()
        refreshLayout.setOnRefreshListener { refresh() }
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.initLayoutManager()
        // The empty view is built once and handed to the adapter; its invite button opens the
        // invite screen only through the preCheckLogin wrapper.
        mEmptyView = inflate(R.layout.fans_empty, recyclerView)
        mEmptyView.findViewById<View>(R.id.stInvite).preCheckLogin {
            ActivityHelper.openInviteActivity(context)
        }
        mAdapter.emptyView = mEmptyView
        mAdapter.setOnLoadMoreListener({
            // mPage is raised before the request goes out; the response handler drops a result
            // whose sent page no longer matches mPage.
            mPage += 1
            loadData(mPage)
        }, recyclerView)
        recyclerView.adapter = mAdapter
    }

    private fun loadData(page: Int) {
        // This path must stay identical to the one tested by matchGet in onResponseSuccess, or its
        // replies are ignored.
        val request = buildRequest("/team/member")
        request.addParam("page", page.toString())
        request.addParam("type", mType)
        request.addParam("pageSize", 10.toString())
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/team/member") -> {
                val page = request.getParam("page")?.toIntOrNull() ?: mPage
                // Example: a load-more request for page 3 is in flight when the user pulls to
                // refresh, so mPage becomes 1. The page 3 reply fails 3 != 1 and is dropped, and
                // the spinner keeps running until the page 1 reply lands. A request without a
                // readable page falls back to mPage and always passes.
                if (page != mPage) return
                refreshLayout.isRefreshing = false
                // A parse failure is reported to the crash service and becomes an empty list, as
                // does a null result, so handleDatas always receives a list.
                val members = try {
                    Gson().fromJson<List<UserBean>>(response.data, ParameterizedTypeImpl(UserBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code}" +
                            ",msg:${response.msg}" +
                            ",eMessage:${e.message}" +
                            ",data:${response.data}", e))
                    e.printStackTrace()
                    ArrayList<UserBean>()
                } ?: ArrayList<UserBean>()
                mAdapter?.handleDatas(members, page)
            }
        }
    }

    /**
     * 团队适配器
     */
    private class Adapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.team_item) {
        override fun convert(helper: BaseViewHolder?, item: UserBean?) {
            helper?.apply {
                getView<View>(R.id.ivAuth).isSelected = item?.isAuthBoolean ?: false//是否身份证认证
                getImageView(R.id.ivHead).loadImage(item?.headIco, placeholderRes = R.drawable.ic_home_head_placeholder)//头像
                // The value goes through Double before Int, so a fractional score is truncated,
                // e.g. 12.7 shows as 12; a missing userCcq or score shows 0.
                val baseActiveDegree = item?.userCcq?.let { it.livenessBase?.toDouble()?.toInt() } ?: 0//基础活跃度
                setText(R.id.tvItemBaseActiveDegree, baseActiveDegree.toString())
                setText(R.id.tvItemTeamMembersCount, (item?.fansCount ?: 0).toString())//团队人数
                val teamActiveDegree = item?.userCcq?.let { it.livenessTeam?.toDouble()?.toInt() } ?: 0//团队活跃度
                setText(R.id.tvItemTeamActiveDegree, teamActiveDegree.toString())
            }
        }

    }

    companion object {
        private const val KEY_TYPE = "TYPE"
        const val KEY_TYPE_0 = "0"
        const val KEY_TYPE_1 = "1"
        const val KEY_TYPE_2 = "2"

        fun newInstance(type: String): TeamFragment {
            val fragment = TeamFragment()
            val args = Bundle()
            args.putString(KEY_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }
}
