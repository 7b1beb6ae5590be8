/*
 * Shows the user's share balance and a paged list of share records. onCreate sets up the screen,
 * then sends a GET for the balance and a POST for page 1 of the records. Both answers arrive in
 * onResponseSuccess, which tells them apart by request path. Scrolling to the end advances mPage
 * and posts the next page, and each parsed page is handed to handleDatas together with mPage.
 */
package com.renlelia.liantao.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.contribution.ContributionUserCcq
import com.renlelia.liantao.business.model.home.LTSharesBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper

class LTSharesActivity : THZBaseActivity() {

    private lateinit var mAdapter : Adapter
    /**
     * Page number of the latest records request: refresh resets it to 1, each load-more adds 1,
     * and the response handler reads it.
     */
    private var mPage = 1

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, LTSharesActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_lt_shares)
        setStatusBarTranslucent()
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        initToolbar("链淘宝")

        initRecyclerView()

        findViewById<TextView>(R.id.tvRule).setOnClickListener {
            ActivityHelper.openLTSharesRule(this@LTSharesActivity)
        }

        requestUserCcq()
        refresh()
    }

    private fun initRecyclerView() {
        mAdapter = Adapter()
        // Incrementing before loading means the first scroll to the end asks for page 2, after the
        // page 1 that refresh loaded.
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mPage++
            loadData(mPage)
        }, findViewById(R.id.recyclerView))
        // This calls the imported RecyclerView extension, not this class's private method of the
        // same name.
        findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mAdapter)
    }

    private fun loadData(page: Int) {
        buildRequest("/stock/findLtStockRecordByUserId")
                .apply {
                    addParam("page", page.toString())
                    // Each page holds 10 records.
                    addParam("pageSize", "10")
                }
                .executePostRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchPost("/stock/findLtStockRecordByUserId")) {
            // If parsing fails for any reason, the error is reported through CrashReport with the
            // response code, message and raw data, and an empty list is used, so handleDatas is
            // still called for this page.
            val beans : List<LTSharesBean> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(LTSharesBean::class.java))
            } catch(e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<LTSharesBean>()
            }
            // mPage is read when the response arrives, not when the request was sent.
            mAdapter.handleDatas(beans, mPage)

        } else if (request.matchGet("/user/ccq")){
            val bean = Gson().fromJson(response.data, ContributionUserCcq::class.java)
            // The balance is ltStock converted to a Double and formatted with format6.
            findViewById<TextView>(R.id.tvLtShares).text = format6(bean.ltStock.toDouble())
        }
    }

    private fun requestUserCcq() {
        buildRequest("/user/ccq").executeGetRequest()
    }

    /**
     * Binds one record's time, name and signed amount into item_lt_shares.
     */
    private class Adapter: BaseQuickAdapter<LTSharesBean, BaseViewHolder>(R.layout.item_lt_shares) {
        override fun convert(helper: BaseViewHolder?, item: LTSharesBean?) {
            helper?.run {
                setText(R.id.tvTime, item?.createTime)
                setText(R.id.tvAction, item?.ltStockName)
                // A null or non-numeric amount becomes 0.0. For example, "-3.5" shows in the
                // E2231A color, "2" shows in the 222222 color with a plus sign, and null shows as
                // plus zero.
                val shares = item?.amount?.toDoubleOrNull() ?: 0.0
                val sharesValue = item?.amount?.toDoubleOrNull() ?: 0.0
                // Negative amounts keep the minus sign that comes from the number itself. Only
                // zero and positive amounts get a plus sign added.
                if (sharesValue >= 0) {
                    setTextColor(R.id.tvShares, ContextCompat.getColor(mContext, R.color.color222222))
                    setText(R.id.tvShares,"+${format6(shares)}")
                } else {
                    setTextColor(R.id.tvShares, ContextCompat.getColor(mContext, R.color.colorE2231A))
                    setText(R.id.tvShares,format6(shares))
                }
            }
        }

    }
}
