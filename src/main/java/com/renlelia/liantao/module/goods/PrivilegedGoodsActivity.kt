/*
 * Lists goods in a paged, pull-to-refresh RecyclerView and, when a row is tapped, checks the
 * user's privilege before opening that goods detail. onCreate builds the list and then calls
 * refresh, which requests page 1, while load-more requests the next page. Both network replies
 * come back through onResponseSuccess, which tells the two GET paths apart, parses the JSON with
 * Gson and falls back to an empty result when parsing fails. The tapped row is kept in item
 * between the click and the privilege reply, and that reply decides whether a tips dialog appears
 * before navigating.
 */
package com.renlelia.liantao.module.goods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.VipGoodsListBean
import com.renlelia.liantao.business.model.user.UserLtcPrivilege
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZSwipeRefreshActivity
import com.renlelia.liantao.module.goods.adapter.PrivilegedGoodsAdapter
import com.renlelia.liantao.module.goods.dialog.PrivilegedTipsDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

/**
 * 购商品享任务特权
 */
class PrivilegedGoodsActivity : THZSwipeRefreshActivity() {

    /**
     * Assigned in initRecyclerView, which onCreate runs before refresh, so it is set before any
     * list response tries to fill it.
     */
    private lateinit var mAdapter: PrivilegedGoodsAdapter

    /**
     * Holds the last tapped row until the privilege reply arrives; if another row is tapped first,
     * the later row is the one opened.
     */
    private var item: VipGoodsListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privileged_goods)
        initToolbar("购商品享任务特权", null)
        BarUtils.setStatusBarLightMode(this, true)
        // Must stay before refresh, because the list response handler writes into mAdapter.
        initRecyclerView()
        refresh()
    }

    private fun initRecyclerView() {
        setSwipeLayout(findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout))

        mAdapter = PrivilegedGoodsAdapter()
        val headerView = LayoutInflater.from(this).inflate(R.layout.layout_privlieged_head, null)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // The page counter is advanced before the request, so after page 1 the first scroll to
            // the end asks for page 2.
            ++mPage
            getVipGoodsList(mPage)
        }, findViewById<RecyclerView>(R.id.recyclerView))

        mAdapter.addHeaderView(headerView)
        mAdapter.setHeaderFooterEmpty(true, true)
        findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mAdapter)
        // Tapping only records the row and fetches the privilege; navigation waits for the reply.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            item = adapter.getItem(position) as VipGoodsListBean
            getUserLtcPrivilege()
        }
    }

    private fun getVipGoodsList(pageNum: Int) {
        // Writing mPage here lets refresh reset the counter to 1, and the same value is later
        // passed to handleDatas with the parsed rows.
        mPage = pageNum
        val request = buildRequest("/product/vipGoodsList")
        request.addParam("page", pageNum.toString())
        request.executeGetRequest()
    }

    private fun getUserLtcPrivilege() {
        val request = buildRequest("/user/ltc/privilege")
        request.executeGetRequest()
    }

    override fun refresh() {
        getVipGoodsList(1)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/product/vipGoodsList")) {
            // On a parse failure the response code, message, exception text and raw data are
            // reported, and an empty list is used so handleDatas still runs for this page.
            val data = try {
                val type = ParameterizedTypeImpl(VipGoodsListBean::class.java)
                Gson().fromJson<MutableList<VipGoodsListBean>>(response.data, type)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:"
                        + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                ArrayList<VipGoodsListBean>()
            }
            mAdapter.handleDatas(data, mPage)
        } else if (request.matchGet("/user/ltc/privilege")) {
            val data = try {
                Gson().fromJson(response.data, UserLtcPrivilege::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:"
                        + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                // On failure a default instance built by reflection is checked instead of the
                // parsed one.
                UserLtcPrivilege::class.java.newInstance()
            }
            // Privileged users see the tips dialog first, and only its submit opens the detail,
            // since cancel does nothing; other users go straight to the detail.
            if (isPrivilegedUser(data)) {
                val privilegedTipsDialog = PrivilegedTipsDialog(this)
                privilegedTipsDialog.setCancelCallBack {  }
                privilegedTipsDialog.setSubmitCallBack {
                    GoodsDetailActivity.startActivity(this, item)
                }
                privilegedTipsDialog.show()
            } else {
                GoodsDetailActivity.startActivity(this, item)
            }
        }
    }

    /**
     * Returns false for null; otherwise true only when DateUtil.compareDate of today's date
     * against expireTime returns exactly 1, and any other result gives false.
     */
    private fun isPrivilegedUser(userLtcPrivilege: UserLtcPrivilege?): Boolean {
        if (userLtcPrivilege != null) {
            val compareDate = DateUtil.compareDate(DateUtil.getCurDateStr(), userLtcPrivilege.expireTime)
            return compareDate == 1
        }
        return false
    }

    companion object {
        /**
         * Launches the screen with no extras, so it needs no input from the caller.
         */
        fun start(context: Context) {
            val intent = Intent(context, PrivilegedGoodsActivity::class.java)
            context.startActivity(intent)
        }
    }
}
