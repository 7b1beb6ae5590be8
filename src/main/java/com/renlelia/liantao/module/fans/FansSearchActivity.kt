/*
 * Searches fans by username, showing results page by page in a list; tapping an entry fetches that
 * user's order info and shows it in a dialog. Both requests are built with buildRequest and sent
 * with executeGetRequest. Their replies arrive in onResponseSuccess, which tells them apart by
 * path with matchGet. The shared mPage is reset to 1 by refresh and raised by load-more, and its
 * value when a reply arrives goes to handleDatas with the parsed list.
 */
package com.renlelia.liantao.module.fans

import android.os.Bundle
import android.view.inputmethod.EditorInfo

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserAndOrderInfoVo
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.fans_activity_search.*

class FansSearchActivity : THZBaseActivity() {
    // Assigned in initRecyclerView, which onCreate runs before the first search, so response
    // handling can use it.
    private lateinit var mAdapter: FansAdapter
    // Starts at 0, but refresh sets it to 1 before any request is sent.
    private var mPage = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fans_activity_search)
        BarUtils.setStatusBarLightMode(this, true)
        ivClose.setOnClickListener { finish() }
        initRecyclerView()
        tvSearch.setOnClickListener { preSearch() }
        etKey.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                preSearch()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // Runs a search as soon as the screen opens, using whatever etKey holds at that moment.
        preSearch()
    }

    private fun initRecyclerView() {
        recyclerView.initLayoutManager()
        recyclerView.addItemDecoration(SpaceDecoration(0, SizeUtils.dp2px(2f), 0, 0))
        mAdapter = FansAdapter()
        mAdapter.setOnLoadMoreListener(RequestLoadMoreListener {
            // Raises the page before requesting, so after page 1 the next scroll to the end asks
            // for page 2.
            mPage++
            loadData(mPage)
        }, recyclerView)
        mAdapter.onItemClickListener = OnItemClickListener { adapter, _, position ->
            val bean = adapter.getItem(position) as UserBean
            // The id is turned into a string because request parameters are passed as strings.
            fansInfo(bean.userId.toString())
        }
        recyclerView.adapter = mAdapter
    }

    private fun preSearch() {
        refresh()
    }

    private fun loadData(page: Int) {
        val request = buildRequest("/fans/search")
        request.addParam("page", page.toString())
        request.addParam("pageSize", "10")
        // The keyword is read from etKey on every call, so a load-more uses the current text, not
        // the text of the first search.
        request.addParam("username", etKey.getTextStr())
        request.executeGetRequest()
    }

    private fun refresh() {
        mPage = 1
        loadData(mPage)
    }

    private fun fansInfo(userId: String) {
        val request = buildRequest("/fans/user/order/info")
        request.addParam("userId", userId)
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/fans/search")) {
            // If parsing fails, the error is reported with the response code, msg, exception
            // message and raw data. An empty list is used instead, so the adapter is still
            // updated.
            val data = try {
                Gson().fromJson<List<UserBean>>(
                    response.data,
                    ParameterizedTypeImpl(UserBean::class.java)
                )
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
            }
            mAdapter.handleDatas(data, mPage)
            // The empty view is attached only once, after the first search reply.
            if (mAdapter.emptyView == null) {
                mAdapter.setEmptyView(R.layout.view_data_empty, recyclerView)
            }
        } else if (request.matchGet("/fans/user/order/info")) {
            val data = try {
                Gson().fromJson(
                    response.data,
                    UserAndOrderInfoVo::class.java
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // Falls back to an instance made through the no-argument constructor, so the
                // dialog is still shown after a parse failure.
                UserAndOrderInfoVo::class.java.newInstance()
            }
            showFansDialog(data)
        }
    }

    private fun showFansDialog(data: UserAndOrderInfoVo) {
        val fansInfoDialog = FansFansDialog(this)
        fansInfoDialog.user = data
        fansInfoDialog.showFansCount = false
        fansInfoDialog.show()
    }
}
