/*
 * Shows the user's reading records as a paged list with pull-to-refresh and load-more, along with
 * the current reading value and an entry point for exchanging it. Every request is built with
 * buildRequest, and every reply comes back through onResponseSuccess, onError or onRequestFailed,
 * which branch on the request path and HTTP method. mPage is shared by refresh, load-more and the
 * failure handlers: refresh sets it to 1, load-more raises it before requesting, and a failed
 * load-more lowers it again. The exchange button checks authorization, then the payment password,
 * and only then fetches the exchange options, whose chosen item opens the exchange screen.
 */
package com.renlelia.liantao.module.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.home.ExchangeConfig
import com.renlelia.liantao.business.model.home.GetReadVal
import com.renlelia.liantao.business.model.home.ReadRecordBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.ReadingValueExchangeActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.home.adapter.ReadRecord2Adapter
import com.renlelia.liantao.module.home.dialog.ExchangeConfigPopupWindow
import com.renlelia.liantao.module.home.dialog.ReadValRemarkDialog
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

class ReadRecordList2Activity : THZBaseActivity() {

    /**
     * Sent as the "type" query parameter; nothing shown here reassigns it, so every list request
     * sends 0.
     */
    private var type: Int = 0
    private var mAdapter: ReadRecord2Adapter? = null
    /**
     * Page of the last list request; it stays 0 until the first refresh sets it to 1.
     */
    private var mPage = 0

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(
                Intent(
                    context,
                    ReadRecordList2Activity::class.java
                )
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_record_list2)
        var recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        initRecyclerView(recyclerView)
        initToolbar(getString(R.string.reading_value))
        BarUtils.setStatusBarLightMode(this, true)
        // A pull-down reloads from page 1 through refresh.
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refresh()
        }
        findViewById<TextView>(R.id.tvReadTitle).setOnClickListener {
            ReadValRemarkDialog(this).show()
        }
        findViewById<SuperTextView>(R.id.tvCharge).setOnClickListener {
            // The options request goes out only when ViewUtil.isFastClick() returns true.
            if (ViewUtil.isFastClick()) {
                requestYDZActList()
            }
        }
        // The list and the reading value are requested back to back, and their replies can arrive
        // in either order because each is handled by its own branch.
        showLoadingBar()
        refresh()
        requsetReadVal()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        mAdapter = ReadRecord2Adapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        mAdapter?.setOnLoadMoreListener({
            // The page number is raised before the request is made and is rolled back by the
            // failure callbacks if that request fails.
            mPage++
            loadData(mPage)
        }, recyclerView)
        recyclerView.adapter = mAdapter
    }



    /**
     * The page size is fixed at 20 and month is sent empty; the reply is handled by the matchGet
     * branch of onResponseSuccess.
     */
    private fun loadData(page: Int) {
        val request = buildRequest("/find/read/record")
        request.addParam("page", page.toString())
        request.addParam("pageSize", 20.toString())
        request.addParam("month", "")
        request.addParam("type", type.toString())
        request.executeGetRequest()
    }


    /**
     * The spinner is turned on before the request because onResponseSuccess reads isRefreshing to
     * decide whether to take the reply whole or filter out records already shown.
     */
    private fun refresh() {
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = true
        mPage = 1
        loadData(mPage)
    }

    /**
     * Only list requests past page 1 are undone. For example, if load-more raised mPage from 2 to
     * 3 and that request fails, mPage returns to 2, so the next load-more asks for page 3 again. A
     * failed refresh keeps mPage at 1.
     */
    private fun rollBackFailedLoadMore(request: THZRequest?) {
        if (request?.matchGet("/find/read/record") == true && mPage > 1) {
            mPage--
            mAdapter?.loadMoreFail()
        }
    }

    /**
     * Sent with no parameters; the reply fills tvReadVal.
     */
    private fun requsetReadVal() {
        val request = buildRequest("/find/getReadVal")
        request.executePostRequest()
    }

    /**
     * Both checks compare against false, so a null user or null userBase passes them and the
     * options request is still sent.
     */
    private fun requestYDZActList() {
        //判断账号是否授权
        if (UserManager.getUser()?.userBase?.isAuthBoolean == false) {
            AuthDialog(this).run {
                setCallback {
                    ActivityHelper.openAuthActivity(this@ReadRecordList2Activity)
                }
                show()
            }
            return
        }
        if (UserManager.getUser()?.userBase?.isHasAdminPassword == false) {
            showUnSetTradeDialog(null)
            return
        }

        // This loading view is closed by the options branch of onResponseSuccess or by either
        // failure handler.
        ProgressUtil.showLoadingView(this)
        val request = buildRequest("/exchange/apply/act/list")
        request.executePostRequest()
    }

    /**
     * A null tipMsg selects the built-in message; the only call shown passes null.
     */
    private fun showUnSetTradeDialog(tipMsg: String?) {
        val msg: String = tipMsg ?: "你还没用设置支付密码，为了保障资金安全，请前往设置"
        CommonDialog().showDialog(
            this,
            false,
            msg,
            null,
            getString(R.string.no_now_setting),
            getString(R.string.go_setting),
            {
                //不设置
            },
            {
                //去设置
                ActivityHelper.openModifyManagerPassword(this)
            }
        )
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        //阅读记录
        if (request.matchGet("/find/read/record")) {
            dismissLoadingBar()
            // A parse failure is reported to CrashReport and replaced with an empty list, so the
            // reply is then handled as an empty page.
            val data: List<ReadRecordBean> = try {
                Gson().fromJson(
                    response.data,
                    ParameterizedTypeImpl(ReadRecordBean::class.java)
                )
            } catch (e: Exception) {
                //通过bugly上报错误
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                ArrayList<ReadRecordBean>()
            }
            mAdapter?.let {
                val merge = ArrayList<ReadRecordBean>()
                // During a refresh, the new records are taken whole. During load-more, records the
                // adapter already holds are dropped using equality. For example, if the adapter
                // holds A and B and page 2 returns B and C, merge holds only C. With an empty
                // adapter, everything is taken.
                if (it.data.size > 0) {
                    if (findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing) {
                        merge.addAll(data)
                    } else {
                        data.forEach {incomeRecord ->
                            if (!(it.data.contains(incomeRecord))) {
                                merge.add(incomeRecord)
                            }
                        }
                    }
                } else {
                    merge.addAll(data)
                }



                // Receives the filtered records together with mPage, the page they were requested
                // as.
                it.handleDatas(merge, mPage, true)
                // The spinner is cleared only after the merge, because the branch above reads
                // isRefreshing to choose how to merge.
                findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
                // The empty view is attached once, the first time a reply leaves the list empty
                // while no empty view is set.
                if (it.data.size == 0 && it.emptyView == null) {
                    it.setEmptyView(
                        R.layout.view_data_empty,
                        findViewById<RecyclerView>(R.id.recyclerView)
                    )
                }
            }
        } else if (request.matchPost("/find/getReadVal")) {
            //阅读金
            val value: GetReadVal = try {
                Gson().fromJson(
                    response.data,
                    GetReadVal::class.java
                )
            } catch (e: Exception) {
                //通过bugly上报错误
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                // When parsing fails, a default-constructed GetReadVal is used, so the label shows
                // that instance's default readVal.
                GetReadVal::class.java.newInstance()
            }
            findViewById<TextView>(R.id.tvReadVal).text = value.readVal
        } else if (request.matchPost("/exchange/apply/act/list")) {
            ProgressUtil.dismissLoadingView()
            val data: List<ExchangeConfig> = try {
                Gson().fromJson(
                    response.data,
                    ParameterizedTypeImpl(ExchangeConfig::class.java)
                )
            } catch (e: Exception) {
                //通过bugly上报错误
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                        e
                    )
                )
                e.printStackTrace()
                ArrayList<ExchangeConfig>()
            }
            // The callback receives the option the user picked from the popup.
            ExchangeConfigPopupWindow(this, data) {
                var type: String? = it.type
                if (type != null) {
                    // Only the type strings "1" through "4" continue. Any other string returns
                    // from the callback, and a null type does nothing, so neither opens the
                    // exchange screen.
                    when (type) {
                        "1" -> {

                        }
                        "2" -> {

                        }

                        "3" -> {

                        }

                        "4" -> {

                        }
                        else -> {
                            return@ExchangeConfigPopupWindow
                        }
                    }
                    // The value comes from the label, so it reflects the last getReadVal reply, or
                    // the layout's initial text if that reply has not arrived yet.
                    it.userReadVal = findViewById<TextView>(R.id.tvReadVal).text.toString()
                    ReadingValueExchangeActivity.start(this@ReadRecordList2Activity, it)
                }
            }
        }
    }

    /**
     * Every indicator is cleared whichever request failed, since any of the three requests can end
     * here.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        rollBackFailedLoadMore(request)
        ProgressUtil.dismissLoadingView()
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        dismissLoadingBar()
    }

    /**
     * Handles a reply that the request layer marked as failed, not a transport error, but clears
     * the same state as onError.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        rollBackFailedLoadMore(request)
        ProgressUtil.dismissLoadingView()
        findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        dismissLoadingBar()
    }

}
