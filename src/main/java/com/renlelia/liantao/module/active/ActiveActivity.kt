/*
 * Shows a liveness summary and a paged list of liveness records. onCreate requests the summary
 * from "/task/liveness/home" and loads page 1 of "/task/liveness". onResponseSuccess routes each
 * reply by its path: the summary becomes a UserCcqBean shown in two text views, and a record page
 * becomes a list handed to the adapter through handleDatas together with mPage. mPage is shared
 * state: refresh sets it to 1, and the load-more callback increments it before each further
 * request. A parse failure is reported to CrashReport and replaced by an empty bean or list, so
 * the screen is still updated.
 */
package com.renlelia.liantao.module.active

import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.model.user.UserLivenessRecordsBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.active_activity.*

class ActiveActivity : THZBaseActivity() {
    // Stays 0 until refresh sets it to 1. It is read again in onResponseSuccess, so it holds the
    // page most recently requested, not necessarily the page of the reply being handled.
    private var mPage = 0

    private lateinit var mAdapter: Adapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.active_activity)
        initToolbar("活跃度")
        setStatusBarTranslucent()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        initRecyclerView()
        // The summary request and the first list page are independent, so their replies may arrive
        // in either order.
        request()
        refresh()

        tvRules.setOnClickListener {
            ActivityHelper.openActiveRules(this)
        }

    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        recyclerView.initLayoutManager()
        // The page is incremented before loading. After refresh has loaded page 1, the first
        // load-more requests page 2.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.adapter = mAdapter
    }

    private fun request() {
        buildRequest("/task/liveness/home").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/task/liveness/home")) {
            val bean = try {
                Gson().fromJson(response.data, UserCcqBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))

                e.printStackTrace()
                UserCcqBean::class.java.newInstance()
            }
            showData(bean)
        } else if (request.matchGet("/task/liveness")) {
            val list = try {
                // The ParameterizedTypeImpl value is passed to Gson as the target Type so that it
                // builds a list of records.
                Gson().fromJson<List<UserLivenessRecordsBean>>(response.data, ParameterizedTypeImpl(UserLivenessRecordsBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",e))
                e.printStackTrace()
                // The empty list still goes to handleDatas, so a failed page is processed like a
                // page with no records.
                ArrayList<UserLivenessRecordsBean>()
            }
            mAdapter.handleDatas(list, mPage)
        }
    }

    private fun showData(bean: UserCcqBean) {
        tvBaseActive.text = bean.getLivenessBase(bean.livenessBase)
        tvPromoteActive.text = bean.getLivenessGeneralize(bean.livenessGeneralize)
    }

    private fun loadData(page: Int) {
        val request = buildRequest("/task/liveness")
        request.addParam("page", page.toString())
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    private class Adapter : BaseQuickAdapter<UserLivenessRecordsBean, BaseViewHolder>(R.layout.active_item){
        override fun convert(helper: BaseViewHolder?, item: UserLivenessRecordsBean?) {
            helper?.let { holder ->
                holder.setText(R.id.tvTime, item?.createDate)
                holder.setText(R.id.tvContent, item?.typeName)
                val liveness = item?.liveness
                if (liveness != null) {
                    // A value of 0 counts as non-negative. "5" shows as "+5" in color222222, and
                    // "-3" shows as "-3" in colorE2231A, because negative values already carry
                    // their minus sign.
                    if (liveness.toDouble() >= 0) {
                        holder.setTextColor(R.id.tvIn, ContextCompat.getColor(mContext, R.color.color222222))
                    } else {
                        holder.setTextColor(R.id.tvIn, ContextCompat.getColor(mContext, R.color.colorE2231A))
                    }
                    holder.setText(R.id.tvIn, (if (liveness.toDouble() >= 0) "+" else "") + liveness)
                }
            }

        }

    }
}
