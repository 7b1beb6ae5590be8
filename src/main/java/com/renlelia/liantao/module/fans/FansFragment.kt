/*
 * Shows a paged list of fans of one type, sorted and filtered by the user's choices, and opens a
 * detail dialog when a fan is tapped. The initial setup, sort taps and the level popup all go
 * through refresh, which resets mPage to 1 and calls loadData. The load-more listener instead
 * increments mPage and calls loadData directly. Responses come back to onResponseSuccess, which
 * picks a branch by request path: list pages are handed to the adapter with the current mPage, and
 * the fan-info path opens a FansFansDialog. The sort, filter and page fields are shared state,
 * read at the moment each request is built.
 */
package com.renlelia.liantao.module.fans

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.flyco.animation.FallEnter.FallEnter
import com.flyco.dialog.widget.popup.BubblePopup
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserAndOrderInfoVo
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.autoCleared
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.inflate
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.android.synthetic.main.fans_fragment.*
import kotlinx.android.synthetic.main.fans_list_level.view.*

class FansFragment : THZBaseFragment() {


    // Created in initRecyclerView, which onViewCreated runs before any request is made, so
    // onResponseSuccess can read it.
    private var mAdapter: Adapter by autoCleared()

    //1直推粉丝 2：间接粉丝
    var mType = "1"

    var memberLevel = "0"//1：VIP会员',0：所有',3：PLUS品牌',2：达人',

    //排序字段 1：加入时间 2：粉丝数
    var mOrderBy = ""
    // Sent as isDesc; each sort tap copies it from the tapped view's toggled selected state, so
    // the first tap on a view gives true and a second tap on the same view gives false.
    var mIsDesc = true

    // Built once in initLevelPopup, which onViewCreated runs before wiring tvFilter, so the filter
    // click always finds it initialized.
    private lateinit var popup: BubblePopup

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Any value other than "1" selects the non-direct endpoint and the non-direct header text.
        mType = getStringExtra(KEY_TYPE) ?: "1"
        initRecyclerView()
        initLevelPopup()
        // Both sort views write the same mIsDesc and mOrderBy. A tap highlights the tapped view,
        // greys the other and reloads from page 1.
        tvJoinTime.setOnClickListener {

            // Each view keeps its own selected flag, so switching views continues from that view's
            // last direction.
            it.isSelected = !it.isSelected
            mIsDesc = it.isSelected
            mOrderBy = "1"
            tvJoinTime.setTextColor(resources.getColor(R.color.colorDEBB7A))
            tvFansCount.setTextColor(resources.getColor(R.color.color555555))
            refresh()

        }
        tvFansCount.setOnClickListener {

            it.isSelected = !it.isSelected
            mIsDesc = it.isSelected
            mOrderBy = "2"
            tvJoinTime.setTextColor(resources.getColor(R.color.color555555))
            tvFansCount.setTextColor(resources.getColor(R.color.colorDEBB7A))
            refresh()
        }
        tvFilter.setOnClickListener {
            popup.anchorView(it).show()
        }
    }


    @SuppressLint("InflateParams")
    private fun initLevelPopup() {
        // Inflated without a parent because the popup hosts it; the option handlers are bound on
        // its child views through the synthetic view extensions.
        val layout = LayoutInflater.from(context).inflate(R.layout.fans_list_level, null)
        layout.run {
            tvAll.setOnClickListener {
                choolseMember("0")
            }
            tvVIP.setOnClickListener {
                choolseMember("1")
            }
            tvDaren.setOnClickListener {
                choolseMember("2")
            }
            tvPlus.setOnClickListener {
                choolseMember("3")
            }
        }

        popup = BubblePopup(context, layout).bubbleColor(Color.WHITE)
            .dimEnabled(true)
            .showAnim(FallEnter())
            .gravity(Gravity.BOTTOM)
    }

    // Stores the chosen level, which loadData sends as memberGrade, then reloads from the first
    // page.
    fun choolseMember(memeberLevel: String) {
        this.memberLevel = memeberLevel
        refresh()
    }

    // onResponseSuccess reads this when a list response arrives, not the page carried by the
    // request.
    private var mPage = 0


    /**
     * 初始化列表
     */
    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        // Sends the tapped item's userId to the fan-info path; its response opens the dialog in
        // onResponseSuccess.
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val bean = adapter.getItem(i) as UserBean
            fansInfo("${bean.userId}")
        }
        // Advances mPage before requesting. After refresh loads page 1, the first load-more
        // requests page 2.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.addItemDecoration(SpaceDecoration(vSpace = SizeUtils.dp2px(2f)))
        recyclerView.adapter = mAdapter
        refresh()
    }

    private fun fansInfo(userId: String) {
        buildRequest("/fans/user/order/info").addParam("userId", userId)
                .executeGetRequest()
    }

    private fun loadData(page: Int) {
        // Example: mType "2", sorted by fan count descending, VIP filter gives /fans/no/directly
        // with isDesc=true, orderBy=2, page=1, pageSize=10, memberGrade=1. Before any sort tap,
        // orderBy is sent empty.
        buildRequest(when (mType) {
            "1" -> "/fans/directly"
            else -> "/fans/no/directly"
        }).addParam("isDesc", mIsDesc.toString()).addParam("orderBy", mOrderBy)
                .addParam("page", page.toString()).addParam("pageSize", "10")
                .addParam("memberGrade",memberLevel)
                .executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResume() {
        super.onResume()
        // The header count comes from the host activity, so the cast throws ClassCastException if
        // the fragment is hosted by anything other than FansActivity.
        val text = if (mType == "1") {
            "直推粉丝：${(activity as FansActivity).directlyCount}"
        } else {
            "非直推粉丝：${(activity as FansActivity).noDirectlyCount}"
        }
        tvDirectFansCount.text = text
    }


    private var mEmptyView: View? = null
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both list endpoints share one branch because they are parsed as the same list type.
        if (request.matchGet("/fans/directly") || request.matchGet("/fans/no/directly")) {
            // A parse failure is reported to Bugly with the response code, message and raw data,
            // then treated as an empty page, so the adapter handling below still runs.
            val list: List<UserBean> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(UserBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                arrayListOf()
            }
            mAdapter.handleDatas(list, mPage)
            // The empty view is inflated only for an empty first page, and only once, since
            // emptyViewCount is non-zero after it is set.
            if (list.isEmpty() && mPage == 1 && mAdapter.emptyViewCount == 0) {
                mEmptyView = inflate(R.layout.fans_empty, recyclerView)
                // The invite action goes through preCheckLogin and opens the invite screen only if
                // the fragment still has a context.
                mEmptyView?.findViewById<View>(R.id.stInvite)?.preCheckLogin {
                    context?.let { ActivityHelper.openInviteActivity(it) }
                }
                mAdapter.emptyView = mEmptyView
            }
        } else if (request.matchGet("/fans/user/order/info")) {
            val userOrderInfo = try {
                Gson().fromJson(response.data, UserAndOrderInfoVo::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // On parse failure a default instance made by reflection is shown, so the dialog
                // still opens. This requires a public no-argument constructor.
                UserAndOrderInfoVo::class.java.newInstance()
            }
            showFansDialog(userOrderInfo)
        }

    }

    private fun showFansDialog(data: UserAndOrderInfoVo) {
        FansFansDialog(context!!).apply {
            setUser(data)
            // The dialog shows fan counts only for direct fans.
            showFansCount = mType == "1"
        }.show()
    }


    override fun getContentViewRecsId(): Int {
        return R.layout.fans_fragment
    }


    companion object {



        private const val KEY_TYPE = "type"
        /**
         * Stores the type in the arguments under KEY_TYPE, where onViewCreated reads it back.
         */
        fun newInstance(type: String): FansFragment {
            val fragment = FansFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private class Adapter() : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.fans_item) {


        override fun convert(helper: BaseViewHolder?, item: UserBean?) {
            helper?.run {
                /**
                 * imageView 头像
                tvMobile 用户昵称
                stTop 用户等级
                tvMemberUP 邀请人
                tvFansCount 粉丝数量
                 */



                getImageView(R.id.imageView).loadImage(url = item?.headIco
                        , placeHolder = R.drawable.ic_home_head_placeholder)
                setText(R.id.tvMobile, item?.usernameOrMobile)
                setText(R.id.stTop, item?.userGrade?.starExpertIdName)
                // When the inviter has no username, the mobile number is shown with indices 3 to 6
                // masked, e.g. 12345678901 becomes 123****8901.
                setText(R.id.tvMemberUP, "邀请人：${item?.inviter?.username
                        ?: item?.inviter?.mobile?.replaceRange(3, 7, "****")}")
                setText(R.id.tvFansCount, "粉丝数${item?.fansCount}")

            }
        }
    }

}
