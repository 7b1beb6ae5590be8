/*
 * Searches stores by a typed keyword, shows the results page by page in a list, and keeps a list
 * of past keywords in shared preferences. A search starts from the search button, the keyboard's
 * search action, or a tap on a history tag. Each of these sets currentPage and calls searchStore,
 * which posts the request and records the keyword. The response callbacks then replace or extend
 * the shared datas list depending on currentPage. Focus on the input field switches the screen
 * between the history area and the result list.
 */
package com.renlelia.liantao.module.store

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.StoreInfoResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.showCustomDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.adapter.LtStoreAdapter
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search_store.*

class SearchStoreActivity : THZBaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, SearchStoreActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Holds every store loaded so far across pages. It is created in onCreate before any search
    // can run, and it is cleared when a page-1 response arrives.
    lateinit var datas: MutableList<StoreInfoResponse>

    val adapter: LtStoreAdapter by lazy { LtStoreAdapter() }
    // Page numbers start at 1. Load-more raises this before requesting, and a failed later page
    // lowers it again, so the next retry asks for the same page.
    var currentPage = 1
    // Also works as the end-of-data test: a page with at least this many items keeps load-more on,
    // and a shorter page ends it.
    var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_store)
        initToolbar("附近商家")
        BarUtils.setStatusBarLightMode(this, true)

        ivBack.setOnClickListener { finish() }

        datas = ArrayList()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The empty view is attached to the adapter but hidden at once, so it does not appear
        // before the first search. onResponseSuccess shows it only when datas is still empty.
        LayoutInflater.from(this).inflate(R.layout.layout_empty, null).apply {
            findViewById<ImageView>(R.id.ivEmptyImg).setImageResource(R.mipmap.appshop_icon_01)
            findViewById<TextView>(R.id.tvTip).text = "附近暂无商家/企业入驻"
            adapter.emptyView = this
            adapter.emptyView?.setVisibleOrGone(false)
        }
        // After a full first page, this asks for page=2 and the new results are appended rather
        // than replacing the list.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            currentPage += 1
            searchStore()
        }, recyclerView)

        tvSearch.setOnClickListener {
            if (TextUtils.isEmpty(edtContent.getTextStr()))
                ToastUtils.showLong("请输入搜索条件")
            else {
                currentPage = 1
                searchStore()
            }
        }

        // While the input has focus, history replaces the results. searchStore clears focus, which
        // brings the result list back.
        edtContent.setOnFocusChangeListener { _, hasFocus ->
            recyclerView.setVisibleOrGone(!hasFocus)
            rlHistoryArea.setVisibleOrGone(hasFocus)
        }
        edtContent.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(edtContent.getTextStr()))
                    ToastUtils.showLong("请输入搜索条件")
                else {
                    currentPage = 1
                    searchStore()
                }
            }
            // Returning false lets the system's default editor-action handling still run.
            return@setOnEditorActionListener false
        }

        ivDel.setOnClickListener { clearHistory() }
        updateHistoryArea()
    }

    // Rebuilds the tag adapter from stored history on every call. The click handler indexes into
    // this same snapshot, so positions match the tags shown.
    private fun updateHistoryArea() {
        val historyDatas = getHistorySearKey()
        mTagFlowLayout?.adapter = object : TagAdapter<StoreSearchHistory>(historyDatas.toList()) {
            override fun getView(parent: FlowLayout?, position: Int, historyKey: StoreSearchHistory): TextView? {
                val layout = layoutInflater.inflate(R.layout.layout_flow_search_history_textview, mTagFlowLayout, false) as TextView
                layout.text = historyKey.text
                return layout
            }
        }
        mTagFlowLayout?.setOnTagClickListener { view, position, parent ->
            recyclerView.setVisibleOrGone(true)
            rlHistoryArea.setVisibleOrGone(false)
            edtContent.setText(historyDatas[position].text)
            currentPage = 1
            searchStore()
            return@setOnTagClickListener true
        }
        // The delete icon is shown only while there is history to clear.
        ivDel.setVisibleOrGone(historyDatas.isNotEmpty())
    }

    // A keyword is stored only if no entry has identical text. New keywords go to the front, so
    // the newest comes first, and repeated keywords keep their old place.
    private fun saveHistoryKeyWorld(keyWorld: String) {
        var isExitKeyWorld = false
        val keyWorlds = getHistorySearKey()
        for (item in keyWorlds) {
            if (keyWorld == item.text) {
                isExitKeyWorld = true
                break
            }
        }
        if (!isExitKeyWorld) {
            keyWorlds.add(0, StoreSearchHistory(keyWorld))
            SPUtils.getInstance().put("HISTORY_SEARCH", Gson().toJson(keyWorlds))
            updateHistoryArea()
        }
    }

    // Gives an empty list when nothing is stored or the stored JSON parses to null or an empty
    // list.
    private fun getHistorySearKey(): ArrayList<StoreSearchHistory> {
        val value = ArrayList<StoreSearchHistory>()
        val dataStr = SPUtils.getInstance().getString("HISTORY_SEARCH")
        if (!TextUtils.isEmpty(dataStr)) {
            val listType = object : TypeToken<List<StoreSearchHistory>>() {}.type
            val data: List<StoreSearchHistory>? = Gson().fromJson(dataStr, listType)
            if (data != null && data.isNotEmpty()) {
                value.addAll(data)
            }
        }
        return value
    }

    /**
     * 清除历史搜索记录
     */
    private fun clearHistory() {
        // Only the confirm button deletes anything. Refreshing afterwards empties the tags and
        // hides the delete icon.
        showCustomDialog(this, "温馨提示", "确认删除全部历史记录？", "取消", {}, "确认", {
            SPUtils.getInstance().remove("HISTORY_SEARCH")
            updateHistoryArea()
        })
    }

    // Clearing focus, hiding the keyboard and moving focus to llGroup makes the focus listener
    // swap the history area for the result list before the request goes out.
    private fun searchStore() {
        showLoadingBar()
        edtContent.clearFocus()
        KeyboardUtils.hideSoftInput(edtContent)
        llGroup.requestFocus()
        val request = buildRequest("/lt/store/searchstore")
        request.addParam("content", edtContent.getTextStr())
        // Location comes from LTStoreFragment's static fields, and each coordinate is sent only
        // when it is non-null.
        LTStoreFragment.mLongitude?.also { request.addParam("longitude", it.toString()) }
        LTStoreFragment.mLatitude?.also { request.addParam("latitude", it.toString()) }
        request.addParam("page", currentPage.toString())
        request.addParam("size", pageSize.toString())
        request.executePostRequest()

        // Runs for load-more pages too, but the keyword is already stored then, so nothing
        // changes.
        saveHistoryKeyWorld(edtContent.getTextStr())
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()

        if (request.matchPost("/lt/store/searchstore")) {
            // A parse failure is reported to Bugly and treated as an empty page. Because that page
            // is shorter than pageSize, load-more ends.
            val stores: List<StoreInfoResponse> = try {
                Gson().fromJson(response.data, ParameterizedTypeImpl(StoreInfoResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList()
            }
            // Page 1 replaces the earlier results and later pages append to them. The same datas
            // list is handed back to the adapter.
            if (currentPage == 1) datas.clear()
            datas.addAll(stores)
            adapter.setNewData(datas)
            // For example, 20 items returned with pageSize 20 keeps load-more enabled, while 7
            // items calls loadMoreEnd.
            if (stores.size >= pageSize) {
                adapter.setEnableLoadMore(true)
            } else {
                adapter.loadMoreEnd()
            }
            adapter.emptyView?.setVisibleOrGone(datas.isEmpty())
            recyclerView.setVisibleOrGone(true)
            rlHistoryArea.setVisibleOrGone(false)
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
        onSearchFailed(request)
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        onSearchFailed(request)
    }

    private fun onSearchFailed(request: THZRequest?) {
        // Only a failed later page is rolled back. A failed first search leaves currentPage at 1
        // and the list as it was.
        if (request?.matchPost("/lt/store/searchstore") == true && currentPage > 1) {
            currentPage -= 1
            adapter.loadMoreFail()
        }
    }

}
