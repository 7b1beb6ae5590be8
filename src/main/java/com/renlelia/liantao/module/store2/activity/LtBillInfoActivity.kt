/*
 * Shows a store's earnings summary (withdrawable, total and pending amounts) and links to the bill
 * list, withdraw history and withdraw screens. Each onResume and each pull-to-refresh posts to
 * StoreApi.store_manage. The reply comes back through onResponseSuccess, which parses it with Gson
 * into a StoreManageBean and hands it to billInfoSuccess to fill three TextViews. A parse failure
 * is reported to Bugly and replaced by a fresh bean. The refresh spinner is stopped on success,
 * error and failure alike.
 */
package com.renlelia.liantao.module.store2.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StoreManageBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.store2.StoreApi
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_store_bill_info.*

class LtBillInfoActivity : THZBaseActivity() {

    companion object {
        fun startActivity(context: Context) {
            val intent = Intent(context, LtBillInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_bill_info)
        initToolbar("我的收益")
        BarUtils.setStatusBarLightMode(this, true)
        initEvent()
    }

    // Reloading here, not in onCreate, refreshes the amounts whenever the screen returns to the
    // foreground, for example after the withdraw screen closes.
    override fun onResume() {
        super.onResume()
        requestBillInfo()
    }

    private var mBillInfoBean: StoreManageBean? = null

    private fun initEvent() {
        val tvBillList = findViewById<TextView>(R.id.tvBillList)
        tvBillList.setOnClickListener {
            LtBillListActivity.startActivity(this)
        }

        val tvWithdrawHistory = findViewById<TextView>(R.id.tvWithdrawHistory)
        tvWithdrawHistory.setOnClickListener {
            LtWithdrawHistoryActivity.startActivity(this)
        }

        val tvGoWihdraw = findViewById<TextView>(R.id.tvGoWihdraw)
        tvGoWihdraw.setOnClickListener {
            ActivityHelper.openBillWithdrawActivity(this)
        }

        // Pull-to-refresh reuses the same request; the spinner is turned off again in
        // billInfoSuccess, onError or onRequestFailed.
        swipeRefreshLayout.setOnRefreshListener {
            requestBillInfo()
        }
    }

    // The spinner is stopped before the null check, so a null bean still ends the refresh but
    // leaves the previous amounts on screen. Each amount is converted to a Double and passed
    // through format2 into the money_count string. A null field stays null through the ?. chain
    // instead of throwing.
    private fun billInfoSuccess(bean: StoreManageBean?) {
        swipeRefreshLayout.isRefreshing = false
        val billInfo = bean ?: return
        mBillInfoBean = billInfo
        tvWithdrawMoney.text = resources.getString(R.string.money_count, billInfo.canWithdraw?.toDouble()?.format2())
        tvTotalIncome.text = resources.getString(R.string.money_count, billInfo.totalIncome?.toDouble()?.format2())
        tvWaitIncome.text = resources.getString(R.string.money_count, billInfo.waitIncome?.toDouble()?.format2())
    }

    private fun requestBillInfo() {
        buildRequest(StoreApi.store_manage).executePostRequest()
        showLoadingBar()
    }

    // The loading bar is dismissed for every successful request, but only a reply to store_manage
    // is parsed.
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        if (request.matchPost(StoreApi.store_manage)) {
            val data = try {
                Gson().fromJson(response.data, StoreManageBean::class.java)
            } catch (e: Exception) {
                // Tags the report with a scene id, then posts the exception with the response
                // code, msg, parse error and raw data in its message.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // Class.newInstance needs a no-argument constructor; the fallback bean keeps
                // billInfoSuccess running so the spinner still stops.
                StoreManageBean::class.java.newInstance()
            }
            billInfoSuccess(data)
        }
    }

    // Both failure paths clear the loading bar and spinner so the screen is not left waiting; the
    // amounts already shown are kept.
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        swipeRefreshLayout.isRefreshing = false
    }
}
