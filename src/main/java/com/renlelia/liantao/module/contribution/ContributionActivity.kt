/*
 * Shows the user's contribution balance, its frozen part, the contribution limit with its numbered
 * explanations, and a paged list of contribution records. onCreate fires three independent GET
 * requests: /bill/info, /user/ccq and the first page of /task/contribution/list. onResponseSuccess
 * routes each reply by its path to the matching view update. mPage is the shared page counter:
 * refresh sets it to 1, the adapter's load-more listener raises it before each further request,
 * and a failed list request lowers it again so that page is requested next time.
 */
package com.renlelia.liantao.module.contribution

import android.os.Bundle
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.contribution.ContributionUserCcq
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.model.user.UserContributionRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.security.dialog.IGetTipsDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.contribution_activity.*

/**
 * 描述；贡献值
 */
class ContributionActivity : THZBaseActivity() {

    private lateinit var mAdapter: Adapter
    // Page of the latest list request; it starts at 0, but refresh sets it to 1 before the first
    // load.
    private var mPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contribution_activity)
        setStatusBarTranslucent()
        initToolbar("贡献值")
        tvRules.setOnClickListener {
            ActivityHelper.openContributionRulesActivity(it.context)
        }
        initRecyclerView()
        request()
        requestUserCcq()
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        // Raises the page before loading, so after page 1 the next scroll to the end requests page
        // 2.
        mAdapter.setOnLoadMoreListener({
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.initRecyclerView(mAdapter)
    }

    private fun loadData(page: Int) {
        buildRequest("/task/contribution/list").apply {
            addParam("page", page.toString())
        }.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            request.matchGet("/task/contribution/list") -> {
                // A body Gson cannot parse is reported to Bugly with the response code, message
                // and raw data. An empty list takes its place, so the adapter still receives an
                // answer for this page.
                val list: MutableList<UserContributionRecordBean> = try {
                    Gson().fromJson(response.data, ParameterizedTypeImpl(UserContributionRecordBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    mutableListOf<UserContributionRecordBean>()
                }
                // mPage is passed along so handleDatas knows which page this list belongs to.
                mAdapter.handleDatas(list, mPage)
            }
            request.matchGet("/bill/info") -> {
                val data = Gson().fromJson(response.data, UserCcqBean::class.java)
                showData(data)
            }
            request.matchGet("/user/ccq") -> {
                var message = ""
                val bean = Gson().fromJson(response.data, ContributionUserCcq::class.java)
                tvContributionMax.text = "贡献值上限:${bean.contributionLimit}"
                // Numbers each description and puts newlines only between items, so descs ["a",
                // "b"] become "1、a\n2、b" with no trailing newline.
                bean.contributionLimitDescs.forEachIndexed { index, s ->
                    message += "${index + 1}、$s${if (bean.contributionLimitDescs.size - 1 > index) "\n" else ""}"
                }
                // The click listener captures the finished message, so the dialog shows the
                // descriptions from the latest /user/ccq reply.
                tvContributionMax.setOnClickListener {
                    val dialog = IGetTipsDialog(this)
                    dialog.setTitle("贡献值说明")
                    dialog.setMessage(message)
                    dialog.show()
                }
            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        rollBackLoadMore(request)
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        rollBackLoadMore(request)
    }

    // A failed load-more goes back to the last loaded page and lets the footer offer it again.
    private fun rollBackLoadMore(request: THZRequest?) {
        // Only list requests past page 1 roll back, so a failed first page keeps mPage at 1.
        if (request?.matchGet("/task/contribution/list") == true && mPage > 1) {
            mPage--
            mAdapter.loadMoreFail()
        }
    }

    private fun request() {
        buildRequest("/bill/info").executeGetRequest()
    }

    private fun requestUserCcq() {
        buildRequest("/user/ccq").executeGetRequest()
    }

    private fun showData(data: UserCcqBean) {
        // A null or non-numeric value shows as 0.0 passed through format6 instead of failing.
        tvContribution.text = (data.contribution?.toDoubleOrNull() ?: 0.0).format6()
        tvContributionFrozen.text = "(冻结中：${(data.contributionFrozen?.toDoubleOrNull() ?: 0.0).format6()})"
    }

    private class Adapter : BaseQuickAdapter<UserContributionRecordBean, BaseViewHolder>(R.layout.active_item) {
        override fun convert(helper: BaseViewHolder?, item: UserContributionRecordBean?) {
            helper?.apply {
                setText(R.id.tvDate, item?.createDate)
                setText(R.id.tvTitle, item?.typeName)
                setText(R.id.tvNumer, ((item?.contributtion?.toDoubleOrNull() ?: 0.0).format6()))
                // The excess label shows only for a non-empty value that is not zero, so "0" hides
                // it and "1.5" shows it.
                val onExcess = !item?.contributionExcess.isNullOrEmpty() && item?.contributionExcess?.toDouble() != 0.0
                getView<TextView>(R.id.tvExcess).setVisibleOrGone(onExcess)
                // The text is set in every case, and the visibility set above alone decides
                // whether it appears.
                setText(R.id.tvExcess, "(超额${item?.contributionExcess})")
            }
        }

    }
}
