/*
 * Searches users by keyword against "/fans/search", shows the results in a paged list with
 * swipe-to-refresh, and opens a member-detail dialog when a row is tapped. The search button, the
 * keyboard search action, the refresh gesture and the three sort headers all lead into preSearch.
 * preSearch checks the keyword, sets the page counter and calls search, which sends a GET with the
 * optional orderObj/orderSort pair. Responses arrive in onResponseSuccess, which routes them by
 * request path. The sort state is held both in the header icons' drawable levels and in orderObj
 * and orderSort, and switchSortType keeps the two in step.
 */
package com.renlelia.liantao.module.task.team

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.team.TeamMemberDetailBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.loadmore
import com.renlelia.liantao.business.view.ContactDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.team_search_activity_layout.*

class TeamSearchActivity : THZBaseActivity() {

    companion object {
        /**
         * Starts this screen from any context, with no extras.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, TeamSearchActivity::class.java))
        }
    }

    // Page of the last search sent, counting from 1. preSearch(true) sets it to 0 and then
    // increments it, so a fresh search is page 1. onResponseSuccess reads it to decide between
    // replacing and appending the list.
    private var mPage = 0

    private var teamAdapter: TeamSearchAdapter? = null

    // Holds the keyword of the most recent search request, set in search.
    private var mKeyWord: String = ""

    // Values sent as orderObj. Each one belongs to one sort header in switchSort and to one tab in
    // switchTab.
    private val LIVENESS_BASE = "liveness_base"
    private val STAR_EXPERT_ID = "star_expert_id"
    private val LAST_REWARD_TIME = "last_reward_time"

    private val ASC = "asc"
    private val DESC = "desc"

    // Empty strings mean no ordering. search leaves out any of these parameters whose value is
    // empty.
    private var orderObj: String = ""
    private var orderSort: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_search_activity_layout)

        BarUtils.setStatusBarLightMode(this, true)

        initSortTypeClickEvent()
        //点击搜索
        tvSearch.setOnClickListener {
            preSearch(true)
        }

        //返回
        ivBack.setOnClickListener {
            finish()
        }

        initRecycerView()

        llTeamStickSort.setBackgroundColor(getColorEx(R.color.white))

        // With an empty field the pull only stops the spinner, so no toast or loading bar appears.
        // Otherwise the search restarts at page 1, and one of the three response callbacks clears
        // the spinner.
        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (etKeyWord.text.isNullOrEmpty()) {
                    refreshLayout.isRefreshing = false
                } else {
                    preSearch(true)
                }
            }
        })

        etKeyWord.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear button is visible only while the field holds text.
                ivClearEdit.setVisibleOrGone(s.toString().isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        // The search action starts a fresh search and returns false, so the event is not consumed.
        // Every other action returns true and is treated as handled.
        etKeyWord.setOnEditorActionListener { textView: TextView, actionId: Int, keyEvent: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                preSearch(true)
                return@setOnEditorActionListener false
            }
            return@setOnEditorActionListener true
        }

        ivClearEdit.setOnClickListener {
            etKeyWord?.let {
                it.setText("")
            }
        }

        // Each header steps through its own sort states in switchSortType.
        llSort1.setOnClickListener {
            switchSort(LIVENESS_BASE)
        }

        llSort2.setOnClickListener {
            switchSort(STAR_EXPERT_ID)
        }

        llSort3.setOnClickListener {
            switchSort(LAST_REWARD_TIME)
        }

        // No icon is passed, so the default user tab starts out selected.
        switchTab(null, "")
    }

    private fun initSortTypeClickEvent() {
    }

    private fun changeSortType(sortType: Int) {
        reset()
        preSearch(true)
    }

    private fun reset() {
    }

    private fun initRecycerView() {
        teamAdapter = TeamSearchAdapter()
        val emptyView = layoutInflater.inflate(R.layout.view_data_empty, null)
        teamAdapter?.setEmptyView(emptyView)
        teamAdapter?.isUseEmpty(true)

        // A tap only requests the user's detail. The dialog opens later, when the
        // "/team/memberDetailInfo" response arrives.
        teamAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as UserBean
            requestMemberDetailInfo(item)
        }

        // A click on any child view of a row opens a contact dialog for that row's item.
        teamAdapter?.setOnItemChildClickListener { baseQuickAdapter, view, position ->
            val contactDialog = ContactDialog()
            contactDialog.showDialog(this, teamAdapter?.getItem(position))
        }

        recyclerView.adapter = teamAdapter
        recyclerView.initLayoutManager()
    }

    // Returns before the loading bar appears when the keyword is empty. With false the page
    // advances, for example 3 becomes 4; with true it restarts at 1.
    private fun preSearch(isfirstRequest: Boolean) {
        if (!isKeywordNotEmpty()) return

        if (isfirstRequest) {
            mPage = 0
        }

        showLoadingBar()

        val keyWord = etKeyWord.getTextStr()

        // The increment comes after the reset, so the first page sent is 1, not 0.
        mPage++
        search(keyWord, mPage)
    }

    // When the field is empty this shows a toast and returns false, and every caller stops there.
    private fun isKeywordNotEmpty(): Boolean {
        val keyWord = etKeyWord.getTextStr()
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showShort("请输入搜索内容")
            return false
        }
        return true
    }

    // With a blank keyword the header icons are left unchanged, so a sort state never shows
    // without a matching search.
    private fun switchSort(sort: String) {
        if (!isKeywordNotEmpty()) return

        mPage = 0

        when (sort) {
            LIVENESS_BASE -> {
                switchSortType(ivSort1, sort)
            }
            STAR_EXPERT_ID -> {
                switchSortType(ivSort2, sort)
            }
            LAST_REWARD_TIME -> {
                switchSortType(ivSort3, sort)
            }
        }
        preSearch(true)
    }

    // Steps by the icon's level: 0 becomes 1 with descending order, 1 becomes 2 with ascending
    // order, and 2 clears the ordering. switchInit resets all three icons first, so at most one
    // header shows a direction. Example: header 1 is at level 1 and header 2 is tapped. Header 2
    // reads level 0, all icons reset, header 2 goes to 1, and orderObj becomes star_expert_id with
    // desc.
    private fun switchSortType(ivSort: ImageView, orderObjType: String) {
        when (ivSort.drawable.level) {
            0 -> {
                switchInit()
                ivSort.drawable.level = 1
                orderObj = orderObjType
                orderSort = DESC
            }
            1 -> {
                switchInit()
                ivSort.drawable.level = 2
                orderObj = orderObjType
                orderSort = ASC
            }
            // switchInit has already set this icon back to 0. switchTab reads that 0 and falls
            // back to the user tab.
            2 -> {
                switchInit()
                orderObj = ""
                orderSort = ""
            }
        }
        switchTab(ivSort, orderObjType)
    }

    private fun switchInit() {
        ivSort1.drawable.level = 0
        ivSort2.drawable.level = 0
        ivSort3.drawable.level = 0
    }

    // Clears all four tabs, then selects one. The user tab is chosen when there is no icon or the
    // icon is at level 0. Otherwise the tab matching orderObjType is chosen, and an unmatched type
    // also falls back to the user tab.
    private fun switchTab(ivSort: ImageView?, orderObjType: String) {
        tvTabUser?.isSelected = false
        tvTabBase?.isSelected = false
        tvTabName?.isSelected = false
        tvTabTicker?.isSelected = false

        if ((ivSort == null) || (ivSort.drawable?.level == 0)) {
            tvTabUser?.isSelected = true
        } else if (orderObjType == LIVENESS_BASE) {
            tvTabBase?.isSelected = true
        } else if (orderObjType == STAR_EXPERT_ID) {
            tvTabName?.isSelected = true
        } else if (orderObjType == LAST_REWARD_TIME) {
            tvTabTicker?.isSelected = true
        } else {
            tvTabUser?.isSelected = true
        }
    }

    // Since empty ordering fields are skipped, a cleared sort sends the keyword alone.
    private fun search(keyword: String, page: Int) {
        val request = buildRequest("/fans/search")
        if (orderObj.length > 0) {
            request.addParam("orderObj", orderObj)
        }

        if (orderSort.length > 0) {
            request.addParam("orderSort", orderSort)
        }

        mKeyWord = keyword
        request.addParam("keyword", keyword)
        request.executeGetRequest()
    }

    // The loading bar and spinner are cleared before routing, whichever path the response belongs
    // to.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        dismissLoadingBar()

        refreshLayout.isRefreshing = false

        if (request.matchGet("/fans/search")) {
            // A parse failure is reported with the response code, message and raw data, then
            // yields an empty list. A null result also becomes an empty list, so data is never
            // null below.
            val data = try {
                Gson().fromJson<List<UserBean>>(response.data, ParameterizedTypeImpl(UserBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                ArrayList<UserBean>()
            } ?: ArrayList()

            // Page 1, from a new search, a refresh or a re-sort, replaces the list. Any later page
            // is appended through loadmore.
            if (mPage == 1) {
                if (teamAdapter != null) {
                    teamAdapter?.replaceData(data)
                }
            } else {
                teamAdapter?.loadmore(data)
            }
        } else if (request.matchGet("/team/memberDetailInfo")) {
            // Falls back the same way as the search branch: a failure yields a reflectively
            // created bean and a null result yields a default bean, so the dialog always receives
            // an object.
            val data = try {
                Gson().fromJson(response.data, TeamMemberDetailBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                TeamMemberDetailBean::class.java.newInstance()
            } ?: TeamMemberDetailBean()

            // Skips the dialog when the activity is closing, so it is not attached to a window
            // that is going away.
            if (!isFinishing) {
                val dialog =
                    TeamMemberDialog(this@TeamSearchActivity, R.style.BaseDialog, R.layout.team_member_dialog, data)
                dialog.show()
            }
        }
    }

    // Both failure callbacks only stop the loading bar and the spinner, so the screen is not left
    // busy. The list keeps its current items.
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        refreshLayout.isRefreshing = false
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        refreshLayout.isRefreshing = false
    }

    // The user id is sent as a string. The reply is handled in the "/team/memberDetailInfo" branch
    // of onResponseSuccess.
    private fun requestMemberDetailInfo(userBean: UserBean) {
        val request = buildRequest("/team/memberDetailInfo")
        request.addParam("teamUserId", userBean.userId.toString())
        request.executeGetRequest()
    }
}
