/*
 * Shows a team screen: a header card with the user's level, team counts, activity figures and
 * yesterday's dividends, above a paged, sortable member list split across three filter tabs, plus
 * a floating button for an activity calibration flow. onCreate builds the header and adapter,
 * wires the tab indicator and pull-to-refresh, then sends the home, member, fans-home, fix-enable
 * and fix-info requests. Every reply arrives in onResponseSuccess, which matches the request path
 * and sends the parsed data to the header, the list or a dialog. Paging, tab and sort state live
 * in mutable fields (mPage, mType, orderObj, orderSort, isLastPage) that loadData reads as it
 * builds each member request, so they must be set before refresh or loadData is called.
 */
package com.renlelia.liantao.module.task.team

import android.content.Context
import android.os.Bundle
import android.support.annotation.ColorInt
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.star.StarHomeBean
import com.renlelia.liantao.business.model.team.LivenessResponseBean
import com.renlelia.liantao.business.model.team.StarGradeExplainVo
import com.renlelia.liantao.business.model.team.TeamHomeBean
import com.renlelia.liantao.business.model.team.TeamMemberDetailBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.util.smoothMoveToPosition
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.ContactDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.view.BoldTransitionPagerTitleView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TeamActivity : THZBaseActivity() {
    /**
     * Items requested per member page; a reply with fewer items than this marks the last page,
     * e.g. 7 of 10 ends paging.
     */
    private var pageSize = 10
    /**
     * Current member page; refresh resets it to 1 and load-more pre-increments it, so pages go 1,
     * 2, 3 and on.
     */
    var mPage: Int = 0
    /**
     * Filter tab as a string index, "0" to "2", matching the three indicator titles; it is sent as
     * the type parameter and compared against that parameter in each member reply.
     */
    var mType: String = "0"
    /**
     * Set from each member reply; while true, load-more only shows a toast and stops the spinners.
     */
    private var isLastPage = false

    /**
     * Holds only the latest page received, not the accumulated list, which is what the last-page
     * check in the member reply needs.
     */
    private var listDatas: List<UserBean>? = null
    /**
     * Inflated in initRecyclerView; initIndicator and showData find their views through it, so
     * both rely on it already existing.
     */
    private var mHeaderView: ViewGroup? = null
    var mAdapter: TeamAdapter? = null
    /**
     * Returns its argument unchanged, so the type sent in loadData and the one compared in the
     * reply are the same string.
     */
    private fun getType(type: String): String {
        return type
    }

    /**
     * Filled from the /fans/home reply, or a default instance when parsing fails.
     */
    var mStarHomeBean: StarHomeBean? = null

    /**
     * The four level lists are indexed by the same clamped grade in showData, so all must keep
     * five entries in the same level order; index 0 is also the fallback level.
     */
    private val levelBgs = arrayListOf(
        R.drawable.activity_bg_clzd,
        R.drawable.activity_bg_kuangshi,
        R.drawable.activity_bg_yinshi,
        R.drawable.activity_bg_jinshi,
        R.drawable.activity_bg_zuanshi
    )
    private val levelIconTips = arrayListOf(
        R.drawable.activity_icon_clzd,
        R.drawable.activity_icon_llks,
        R.drawable.activity_icon_llys,
        R.drawable.activity_icon_lljs,
        R.drawable.activity_icon_llzs
    )
    private val levelshadows = arrayListOf(
        R.drawable.activity_shadow_clzd,
        R.drawable.activity_shadow_kuangshi,
        R.drawable.activity_shadow_yinshi,
        R.drawable.activity_shadow_jinshi,
        R.drawable.activity_shadow_zuanshi
    )

    private val textColors = arrayListOf(
        R.color.color633E24,
        R.color.color404B5D,
        R.color.color415E81,
        R.color.color745610,
        R.color.color4F4A90
    )

    // cached list data per indicator tab
    val mAdapterDatas: MutableList<List<UserBean>?> = mutableListOf(null, null, null)

    /**
     * Sort keys sent as orderObj; each maps to one sort icon (ivSort1 to ivSort3) in switchSort
     * and one highlighted tab in switchTab.
     */
    private val LIVENESS_BASE = "liveness_base"
    private val STAR_EXPERT_ID = "star_expert_id"
    private val LAST_REWARD_TIME = "last_reward_time"
    private val ASC = "asc"
    private val DESC = "desc"

    /**
     * Empty strings mean no ordering; switchSortType sets a key with desc or asc, or clears both
     * on the third tap.
     */
    private var orderObj = ""
    private var orderSort = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.team_activity)
        initToolbar("活跃指数")

        setStatusBarTranslucent()
        BarUtils.setStatusBarLightMode(this, true)
        val recyclerview = findViewById<RecyclerView>(R.id.recyclerview)
        // Must run before initIndicator and showData, because it creates mHeaderView and mAdapter,
        // which both use.
        initRecyclerView(recyclerview)

        findViewById<TextView>(R.id.ivRule).setOnClickListener {
            ActivityHelper.openactiveIndex(it.context)
        }

        // Scrolls the list back to position 0, which is the header.
        findViewById<ImageView>(R.id.ivReturnTop).setOnClickListener {
            findViewById<RecyclerView>(R.id.recyclerview).smoothMoveToPosition(0)
        }

        //校准活跃度
        findViewById<ImageView>(R.id.ivFixActivity).setOnClickListener {
            newFixLiveness()
        }

        // With no sort icon, switchTab highlights the default user tab.
        switchTab(null, "")
        initView()
        // Runs after initRecyclerView because the indicator view lives inside mHeaderView; called
        // earlier, the safe call would skip setting the navigator.
        initIndicator(listOf("所有粉丝", "已实名", "未实名"))
        //数据请求
        request()
        // request and refresh fetch the header and page 1; the loading bar is held until both of
        // those replies arrive, see dismissLoadingBar.
        requestFansHome()
        refresh()

        //校准活跃度开关接口
        isFixEnable()
        // Fix button visibility comes from isFixEnable, its image and click action from
        // getFixInfo; the listener set above is replaced once getFix answers with status "0" or
        // "1".
        getFixInfo()
    }

    fun initView() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(this));//显示为经典样式的下拉刷新
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(this));//显示为经典样式的上拉加载
        // Pull-to-refresh reloads both the header and page 1 of the current tab and sort.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener {
                request()
                refresh()
            }
        // Load-more asks for the next page unless the last reply was short; in that case it toasts
        // and stops both spinners so the footer doesn't keep spinning.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLastPage) {
                ToastUtil.showNewToast(this, "已经是最后一页了")
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                return@setOnLoadMoreListener
            }
            // Pre-increment stores the new page in mPage before the request is built.
            loadData(++mPage)
        }
    }

    /**
     * Builds a tab strip with one bold title per entry in titles, stretched to fill the width,
     * with a rounded gradient underline sized to each title.
     */
    private fun initIndicator(titles: List<String>) {
        val navigator =
            CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView =
                    BoldTransitionPagerTitleView(
                        context
                    )
                titleView.normalColor = titleView.getColorEx(R.color.color222222)
                titleView.selectedColor = titleView.getColorEx(R.color.color222222)
                // A tab tap saves the adapter's current list in its cache slot, shows the new
                // tab's cached list at once (null if never stored), then reloads page 1 for the
                // new type; a late member reply for the old type is dropped because its type no
                // longer matches mType.
                titleView.setOnClickListener {
                    navigator.onPageSelected(index)
                    navigator.onPageScrolled(index, 0f, 0)
                    mPage = 0
                    mType = index.toString()
                    // Slot index comes from the adapter's currentIndex, or 0 with no adapter;
                    // toList copies the items so later adapter changes leave the cached list as it
                    // was.
                    mAdapterDatas[mAdapter?.currentIndex ?: 0] = mAdapter?.data?.toList()
                    mAdapter?.setNewData(mAdapterDatas[index])
                    it.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = mAdapter
                    mAdapter?.isUseEmpty(false)
                    refresh()
                }
                titleView.tag = "Indicator" + index
                titleView.text = titles[index]
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                return titleView
            }

            override fun getCount(): Int {
                return titles.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator =
                    LinePagerIndicator(
                        context
                    )
                indicator.setColors(
                    indicator.getColorEx(R.color.colorED4435),
                    indicator.getColorEx(R.color.colorF84C3C)
                )
                indicator.xOffset = 10f
                indicator.yOffset = 10f
                indicator.roundRadius = 10f
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        // Safe calls mean nothing is attached if the header or its indicator view is missing.
        mHeaderView?.findViewById<MagicIndicator>(R.id.indicator)?.setNavigator(navigator)
    }

    /**
     * Resets the page, moves the chosen column to its next sort state and reloads page 1 with the
     * new orderObj and orderSort.
     */
    private fun switchSort(sort: String) {
        showLoadingBar()
        mPage = 0
        when (sort) {
            LIVENESS_BASE -> {
                switchSortType(findViewById<ImageView>(R.id.ivSort1), sort)
            }
            STAR_EXPERT_ID -> {
                switchSortType(findViewById<ImageView>(R.id.ivSort2), sort)
            }
            LAST_REWARD_TIME -> {
                switchSortType(findViewById<ImageView>(R.id.ivSort3), sort)
            }
        }
        showLoadingBar()
        refresh()
    }

    /**
     * The sort icon's drawable level holds the state and cycles 0 → 1 → 2 → 0: unsorted, desc,
     * asc, cleared. switchInit first resets all three icons, so at most one column is sorted; e.g.
     * a column at level 1 moves to level 2 with orderSort asc while the others return to 0. A null
     * icon or drawable changes nothing here.
     */
    private fun switchSortType(ivSort: ImageView?, orderObjType: String) {
        val level = ivSort?.drawable?.level
        when (level) {
            0 -> {
                switchInit()
                ivSort?.drawable?.level = 1
                orderObj = orderObjType
                orderSort = DESC
            }
            1 -> {
                switchInit()
                ivSort?.drawable?.level = 2
                orderObj = orderObjType
                orderSort = ASC
            }
            2 -> {
                switchInit()
                ivSort?.drawable?.level = 0
                orderObj = ""
                orderSort = ""
            }
        }
        // The highlight is picked after the level changes, so clearing a sort (level 0) falls back
        // to the user tab.
        switchTab(ivSort, orderObjType)
    }

    private fun switchInit() {
        findViewById<ImageView>(R.id.ivSort1)?.drawable?.level = 0
        findViewById<ImageView>(R.id.ivSort2)?.drawable?.level = 0
        findViewById<ImageView>(R.id.ivSort3)?.drawable?.level = 0
    }

    /**
     * Clears all four tab highlights, then selects the one for the active sort column; no icon,
     * level 0 or an unknown key selects tvTabUser.
     */
    private fun switchTab(ivSort: ImageView?, orderObjType: String?) {
        findViewById<TextView>(R.id.tvTabUser)?.isSelected = false
        findViewById<TextView>(R.id.tvTabBase)?.isSelected = false
        findViewById<TextView>(R.id.tvTabName)?.isSelected = false
        findViewById<TextView>(R.id.tvTabTicker)?.isSelected = false
        if (ivSort?.drawable?.level == 0 || ivSort == null) {
            findViewById<TextView>(R.id.tvTabUser)?.isSelected = true
            return
        }
        if (orderObjType == LIVENESS_BASE) {
            findViewById<TextView>(R.id.tvTabBase)?.isSelected = true
            return
        }
        if (orderObjType == STAR_EXPERT_ID) {
            findViewById<TextView>(R.id.tvTabName)?.isSelected = true
            return
        }
        if (orderObjType == LAST_REWARD_TIME) {
            findViewById<TextView>(R.id.tvTabTicker)?.isSelected = true
            return
        }
        findViewById<TextView>(R.id.tvTabUser)?.isSelected = true
    }

    //数据请求
    private fun request() {
        // Header data; its reply goes to showData.
        buildRequest("/team/home")?.executeGetRequest()
    }

    /**
     * Reads mType, orderObj and orderSort at call time, so tab and sort changes must be made
     * before this call; empty order values are still passed to addParam as empty strings.
     */
    private fun loadData(page: Int) {
        val request = buildRequest("/team/member")
        request?.addParam("page", "$page")
        request?.addParam("type", getType(mType))
        request?.addParam("pageSize", "$pageSize")
        request?.addParam("orderObj", orderObj)
        request?.addParam("orderSort", orderSort)
        request?.executeGetRequest()
    }

    private fun requestFansHome() {
        buildRequest("/fans/home")?.executeGetRequest()
    }

    /**
     * Looks up details by the member's userId; the reply opens TeamMemberDialog.
     */
    private fun requestMemberDetailInfo(userBean: UserBean) {
        val request = buildRequest("/team/memberDetailInfo")
        request?.addParam("teamUserId", userBean.userId.toString())
        request?.executeGetRequest()
    }

    //======数据请求

    fun refresh() {
        // Every refresh restarts from page 1 of the current tab and sort.
        mPage = 1
        loadData(mPage)
    }

    fun getListDatas(): List<UserBean>? {
        return listDatas
    }

    fun setListDatas(listDatas: List<UserBean>?) {
        this.listDatas = listDatas
    }

    /**
     * Each successful reply first stops both spinners, then one branch handles it by path. Every
     * branch parses with Gson; on a parse failure it reports the response code, message and body
     * to the crash reporter and uses an instance built through the no-argument constructor
     * instead, so the screen still updates.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()

        if (request?.matchGet("/team/home") == true) {
            // Marks the header as loaded; the loading bar closes only once the member list has
            // loaded too.
            isInitTeamHome = true
            dismissLoadingBar()

            val teamHomeBean = try {
                Gson().fromJson<TeamHomeBean>(response?.data, TeamHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                TeamHomeBean::class.java.newInstance()
            }

            // Gson returns null for an empty body, so a default instance covers that case too.
            showData(teamHomeBean ?: TeamHomeBean::class.java.newInstance())
        } else if (request?.matchGet("/team/member") == true) {
            isInitTeamMember = true
            dismissLoadingBar()

            // The type this request was sent with.
            val type = request.getParam("type")

            // Ignores replies for a tab the user has since left, so a slow reply can't fill the
            // wrong tab.
            if (getType(mType) == type) {
                var userBeans = try {
                    Gson().fromJson<List<UserBean>>(response?.data, ParameterizedTypeImpl(UserBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                    e.printStackTrace()
                    arrayListOf<UserBean>()
                }

                if (userBeans == null) {
                    userBeans = arrayListOf()
                }
                setListDatas(userBeans)
                // Page 0 replaces the list outright; any other page goes through handleDatas with
                // the page number.
                if (mPage == 0) {
                    mAdapter?.replaceData(userBeans)
                } else {
                    mAdapter?.handleDatas(userBeans, mPage, true)
                }

                // The empty view is built only on page 1 and only while the adapter has none, so
                // it is made once; its invite button opens the invite screen through
                // preCheckLogin.
                if (mPage == 1 && mAdapter?.emptyViewCount == 0) {
                    val emptyView = inflate(R.layout.fans_empty, findViewById<RecyclerView>(R.id.recyclerview))
                    val view = emptyView.findViewById<View>(R.id.stInvite)
                    view.preCheckLogin {
                        ActivityHelper.openInviteActivity(this)
                    }
                    mAdapter?.setEmptyView(emptyView)
                }
                mAdapter?.notifyDataSetChanged()
                //是否是最后一页
                isLastPage = listDatas?.size ?: 0 < pageSize
                findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(!isLastPage)
                mAdapter?.footerLayout?.setVisibleOrGone(isLastPage)
            }
        } else if (request?.matchGet("/fans/home") == true) {

            val starHomeBean = try {
                Gson().fromJson<StarHomeBean>(response?.data, StarHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                StarHomeBean::class.java.newInstance()
            }
            this.mStarHomeBean = starHomeBean

        } else if (request?.matchGet("/team/memberDetailInfo") == true) {
            var teamMemberDetailBean = try {
                Gson().fromJson<TeamMemberDetailBean>(response?.data, TeamMemberDetailBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                TeamMemberDetailBean::class.java.newInstance()
            }
            // A null result is replaced by an empty bean so the dialog always gets data.
            if (teamMemberDetailBean == null) {
                teamMemberDetailBean = TeamMemberDetailBean()
            }
            // Skips the dialog when the activity is closing, since a dialog can't be shown on a
            // window that is going away.
            if (!isFinishing) {
                TeamMemberDialog(
                    this, R.style.BaseDialog, R.layout.team_member_dialog,
                    teamMemberDetailBean
                ).show()
            }
        } else if (request?.matchGet("/liveness/fixEnable") == true) {
            // A parse failure counts as disabled, which hides the fix button.
            var isFixEnable: Boolean = try {
                Gson().fromJson<Boolean>(response?.data, Boolean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                false
            }
            findViewById<ImageView>(R.id.ivFixActivity).setVisibleOrGone(isFixEnable)
        }else if (request?.matchGet("/liveness/getFix") == true) {
            var livenessResponseBean: LivenessResponseBean? = try {
                Gson().fromJson<LivenessResponseBean>(response?.data, LivenessResponseBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                LivenessResponseBean::class.java.newInstance()
            }
            if (null != livenessResponseBean) {
                // Status "1": the button asks for confirmation before posting, and a showTimes of
                // "0" also shows the completion notice. Status "0": the button posts a fix at once
                // without confirming. Any other status leaves the image and listener as they were.
                if ("1" == livenessResponseBean.fixStatus) {
                    findViewById<ImageView>(R.id.ivFixActivity)?.setImageResource(R.mipmap.xz_button_02)
                    if (!TextUtils.isEmpty(livenessResponseBean.showTimes)) {
                        if ("0" == livenessResponseBean.showTimes) {
                            fixFinish("您的校准申请已完成！")
                        }
                    }
                    findViewById<ImageView>(R.id.ivFixActivity)?.setOnClickListener {
                        newFixLiveness()
                    }
                } else if ("0" == livenessResponseBean.fixStatus) {
                    findViewById<ImageView>(R.id.ivFixActivity)?.setImageResource(R.mipmap.xz_button_03)
                    findViewById<ImageView>(R.id.ivFixActivity)?.setOnClickListener {
                        newFixLivenessRequest()
                    }
                }
            } else {
                // No fix info: shows the status-"1" image but keeps whatever click action is
                // already set.
                findViewById<ImageView>(R.id.ivFixActivity)?.setImageResource(R.mipmap.xz_button_02)
            }
        } else if (request?.matchPost("/liveness/newFix") == true) {
            // The notice's confirm button re-queries isFixEnable and getFixInfo so the button
            // shows the new state.
            fixFinish("您的校准已提交，晚点再来看看吧！")
        } else if (request?.matchGet("/team/explain") == true) {
            dismissLoadingBar()
            // Reply to teamExplain, started by tapping the level icon in the header.
            val starGradeExplainVo: StarGradeExplainVo = try {
                Gson().fromJson<StarGradeExplainVo>(response?.data, StarGradeExplainVo::class.java)
            } catch (e: java.lang.Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                StarGradeExplainVo::class.java.newInstance()
            }
            ActivityLevelInfoDialog(this, starGradeExplainVo).show()
        }
    }

    private var isInitTeamHome = false
    private var isInitTeamMember = false;
    /**
     * Holds the loading bar until both the header and a member reply have succeeded; before that,
     * every call does nothing, including calls from failures, and after that, every call dismisses
     * it.
     */
    override fun dismissLoadingBar() {
        if (isInitTeamHome && isInitTeamMember) {
            super.dismissLoadingBar()
        }
    }

    /**
     * Failures and errors stop both spinners so pull-to-refresh and load-more can run again.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
    }

    /**
     * Fills the header from the home data and makes it visible; missing fields get text defaults
     * such as the default level name, a team count of 0 or 统计中… for activity figures.
     */
    private fun showData(teamHomeBean: TeamHomeBean) {
        // 更新头部信息
        mAdapter?.headerLayout?.setVisibleOrINVISIBLE(true)
        val levelTv = mHeaderView?.findViewById<TextView>(R.id.tvLevel)
        levelTv?.let {
            it.text = teamHomeBean.userCcq?.userGrade?.starExpert?.name?.let {
                return@let it
            } ?: "初来乍到"
        }

        val teamNeTv = mHeaderView?.findViewById<TextView>(R.id.tvTeamNum)
        teamNeTv?.let {
            it.text = "团队人数${teamHomeBean.userBase?.fansCount?.let { return@let it } ?: "0"}人"
        }
        // Grade picks the level art and text colour; values outside 0..4, e.g. 7 or -1, become 0,
        // so the five-entry lists are never indexed out of range.
        var grade = teamHomeBean.userCcq?.userGrade?.starExpert?.grade ?: 0
        if (grade !in 0..4) grade = 0
        mHeaderView?.findViewById<ImageView>(R.id.ivBg)?.setImageResource(levelBgs[grade])
        mHeaderView?.findViewById<ImageView>(R.id.ivTip)?.setImageResource(levelIconTips[grade])
        mHeaderView?.findViewById<ImageView>(R.id.ivShadow)
            ?.setImageResource(levelshadows[grade])

        // The colour is resolved here, so updateTextColor receives a colour value, not a resource
        // id.
        val color = ContextCompat.getColor(this, textColors[grade])

        updateTextColor(mHeaderView?.findViewById(R.id.tvLevel), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvTeamNum), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvEffectiveCountTitle), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvEffectiveCount), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvAllianceActiveDegreeTitle), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvAllianceActiveDegree), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvTeamActiveDegreeTitle), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvTeamActiveDegree), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvTribalActiveDegreeTitle), color)
        updateTextColor(mHeaderView?.findViewById(R.id.tvTribalActiveDegree), color)
        mHeaderView?.findViewById<View>(R.id.viewLine1)?.setBackgroundColor(color)
        mHeaderView?.findViewById<View>(R.id.viewLine2)?.setBackgroundColor(color)
        mHeaderView?.findViewById<View>(R.id.viewLine3)?.setBackgroundColor(color)

        // Sort buttons get their listeners only here, so sorting works only after the first header
        // reply.
        findViewById<LinearLayout>(R.id.llSort1)?.setOnClickListener {
            switchSort(LIVENESS_BASE)
        }
        findViewById<LinearLayout>(R.id.llSort2)?.setOnClickListener {
            switchSort(STAR_EXPERT_ID)
        }
        findViewById<LinearLayout>(R.id.llSort3)?.setOnClickListener {
            switchSort(LAST_REWARD_TIME)
        }
        mHeaderView?.findViewById<TextView>(R.id.tvEffectiveCount)?.let {
            it.text = teamHomeBean.subDirectCount.toString()
        }
        mHeaderView?.findViewById<TextView>(R.id.tvTeamActiveDegree)?.let {
            // Team activity falls back to 0.0 before formatting, while the two figures below show
            // 统计中… when their value is missing.
            it.text = (teamHomeBean.validFansLivenessBase?.toDouble() ?: 0.0).format1()
        }
        mHeaderView?.findViewById<TextView>(R.id.tvAllianceActiveDegree)?.let {
            it.text =
                (teamHomeBean.userCcq?.livenessBase?.toDouble()?.format1() ?: "统计中…")
        }
        mHeaderView?.findViewById<TextView>(R.id.tvTribalActiveDegree)?.let {
            it.text =
                (teamHomeBean.userCcq?.livenessTeam?.toDouble()?.format1() ?: "统计中…")
        }

        // 更新昨日分红数据
        val yesterdayStar = teamHomeBean.yesterdayStar
        // Each entry is matched to a view id built from its star expert id, e.g. id 3 looks up
        // tvStart3Dividend; an id with no such view resolves to 0 and is skipped, and a missing
        // amount shows 0.000000.
        if (yesterdayStar != null && yesterdayStar.size > 0) {
            yesterdayStar.forEachIndexed { index, yesterdayStarBean ->
                val resources = getResources()
                val identifier = resources.getIdentifier(
                    "tvStart" + yesterdayStarBean.starExpertId + "Dividend", "id",
                    packageName
                )
                if (identifier != 0) {
                    this.findViewById<TextView>(identifier)?.let {
                        it.text = yesterdayStarBean.amount?.toDouble()?.format6()?.let {
                            return@let it
                        } ?: "0.000000"
                    }
                }
            }
        }
        // The grade summary is shown only when the grade list has entries; each entry appends a
        // comma, the grade name and the count with 人, giving text like 当前直推包含,A3人,B5人.
        findViewById<TextView>(R.id.tvFansInfo).setVisibleOrGone(
            !teamHomeBean.teamUserGradeVo.isNullOrEmpty()
        )
        val stringBuffer = StringBuilder().apply {
            append("当前直推包含")
            if (!teamHomeBean.teamUserGradeVo.isNullOrEmpty()) {
                teamHomeBean.teamUserGradeVo?.forEach {
                    append(",${it.expertGradeName}${it.amount}人")
                }
            }
        }
        findViewById<TextView>(R.id.tvFansInfo).text = stringBuffer
        findViewById<TextView>(R.id.tvFansInfo).isSelected = true
    }

    /**
     * Takes a resolved colour value, as returned by ContextCompat.getColor, despite the
     * parameter's name.
     */
    private fun updateTextColor(textView: TextView?, @ColorInt colorResource: Int) {
        textView?.setTextColor(colorResource)
    }

    /**
     * Sets up the list with the header on top (invisible until showData runs), the fix button's
     * scroll effect, a footer shown only on the last page, and row click handling.
     */
    private fun initRecyclerView(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
        //头部
        mHeaderView =
            LayoutInflater.from(this).inflate(R.layout.team_activity_header, findViewById<RecyclerView>(R.id.recyclerview), false) as ViewGroup
        mHeaderView?.findViewById<ImageView>(R.id.ivSearch)?.setOnClickListener {
            ActivityHelper.openTeamSearchActivity(it.context)
        }

        mHeaderView?.findViewById<ImageView>(R.id.ivTip)?.setOnClickListener {
            teamExplain()
        }

        mAdapter = TeamAdapter()
        mAdapter?.setHeaderView(mHeaderView as View)
        mAdapter?.headerLayout?.setVisibleOrINVISIBLE(false)
        mAdapter?.setHeaderAndEmpty(true)

        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        // Slides the fix button partly past its right edge while the list scrolls and restores it
        // when scrolling stops; the single lp object is reused for every update.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var dy = 0
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Idle resets the accumulated distance, so the next scroll starts from zero.
                    dy = 0
                    lp.setMargins(0,0,0,0)
                    findViewById<ImageView>(R.id.ivFixActivity).layoutParams = lp
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // this.dy collects the negated scroll distance; integer division by 4, a sign flip
                // to negative and a clamp give the right margin in dp. E.g. 100 px down gives -100
                // / 4 = -25 dp; 100 px up gives 25, flipped to -25; past 160 px either way it
                // stays at -40.
                this.dy -= dy
                var fdy = (this.dy / 4).toFloat()
                if (fdy > 0) {
                    fdy = 0 - fdy
                }
                if (fdy < -40) {
                    fdy = -40f
                }
                lp.setMargins(0,0,SizeUtils.dp2px(fdy),0)
                findViewById<ImageView>(R.id.ivFixActivity).layoutParams = lp
            }
        })

        //footer
        val view = LayoutInflater.from(this)
            .inflate(R.layout.layout_foot, findViewById<RecyclerView>(R.id.recyclerview), false)
        // Footer stays hidden until a short page sets isLastPage.
        mAdapter?.addFooterView(view)
        mAdapter?.footerLayout?.setVisibleOrGone(false)

        // Tapping a row requests that member's details; the dialog opens from the reply, not here.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            with(adapter.getItem(position) as UserBean) {
                requestMemberDetailInfo(this)
            }
        }
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            ContactDialog().showDialog(this, mAdapter?.getItem(position))
        }
        recyclerView.adapter = mAdapter
    }

    /**
     * Reply sets the fix button's visibility.
     */
    private fun isFixEnable() {
        buildRequest("/liveness/fixEnable")?.executeGetRequest()
    }

    /**
     * Reply sets the fix button's image and click action.
     */
    private fun getFixInfo() {
        buildRequest("/liveness/getFix")?.executeGetRequest()
    }

    /**
     * Asks for confirmation; only the confirm button posts the fix through newFixLivenessRequest.
     */
    fun newFixLiveness() {
        CommonDialog.showDialog(this, "温馨提示",
            "此功能用于校准活跃度，每天次数有限，\n请谨慎操作哦！", "取消", "确认校准", {
            newFixLivenessRequest()
        })
    }

    fun newFixLivenessRequest() {
        buildRequest("/liveness/newFix")?.executePostRequest()
    }

    /**
     * Shown after a completed or submitted fix; its confirm button refreshes both fix-state
     * requests.
     */
    private fun fixFinish(tipMsg: String) {
        CommonDialog.showDialog(this, "温馨提示", tipMsg, null, "我知道了", {
            isFixEnable()
            getFixInfo()
        })
    }

    /**
     * Shows the loading bar before asking for the level explanation; the reply opens
     * ActivityLevelInfoDialog.
     */
    private fun teamExplain() {
        showLoadingBar()
        buildRequest("/team/explain").executeGetRequest()
    }
}
