/*
 * Lets the user pick an area one level at a time, using one activity instance per level. Each
 * instance is started with a parent id and, after the top level, the comma-joined names chosen so
 * far. It POSTs that id to the area-list endpoint and shows the returned children. Tapping a child
 * either starts the next level with the child's id and the longer name path, or, once three names
 * are joined, posts the path on the EventBus; either way the current screen then finishes. The
 * base activity's callbacks deliver results, and each one is filtered by matchPost on the
 * endpoint.
 */
package com.renlelia.liantao.module.user

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.AreaEventEvent
import com.renlelia.liantao.business.model.user.AreaResponse
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import org.greenrobot.eventbus.EventBus

class AreaActivity : THZBaseActivity() {

    private val mAdapter: AreaAdapter by lazy {
        AreaAdapter()
    }

    /**
     * Comma-joined names chosen at earlier levels; null at the top level, since start omits the
     * extra when content is null.
     */
    private val areaContent by lazy {
        intent.getStringExtra(AreaActivity.AREA_CONTENT)
    }

    /**
     * Parent id sent as the id parameter of the list request; it is read once, so later intents do
     * not change it.
     */
    private val areaId by lazy {
        intent.getStringExtra(AreaActivity.AREA_ID)
    }

    private val mAreaListApi = "/mall/shippingAddress/getArea"

    companion object {

        const val AREA_ID = "area_id"

        const val AREA_CONTENT = "area_content"

        /**
         * Launches one level of the picker; content is the name path so far, or null for the top
         * level.
         */
        fun start(mActivity: Activity, id: String, content: String?) {
            val intent = Intent(mActivity, AreaActivity::class.java);
            intent.putExtra(AreaActivity.AREA_ID, id);
            if (content != null) {
                intent.putExtra(AreaActivity.AREA_CONTENT, content);
            }
            mActivity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area)
        initToolbar("区域选择")
        BarUtils.setStatusBarLightMode(this, true)
        val rvArea = findViewById<RecyclerView>(R.id.rvArea)
        rvArea.adapter = mAdapter
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).apply {
            setOnRefreshListener {
                requestAreaList()
            }
        }

        requestAreaList()

        // Casts the tapped row back to AreaResponse from the adapter's data list.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as AreaResponse
            areaItemClick(data);
        }
    }

    /**
     * Builds the name path for the tapped area. Example: areaContent "A,B" plus a tap on "C" gives
     * "A,B,C", which has three parts, so the path is posted. With areaContent "A", a tap on "B"
     * gives two parts, so a new level starts with B's id. Without areaContent, the tapped name
     * alone starts the path.
     */
    private fun areaItemClick(data: AreaResponse) {
        var totalAreaContent: String? = null;
        if (areaContent != null) {
            totalAreaContent = "$areaContent,${data.name}"
            val areaContents = totalAreaContent.split(",")
            // A full selection has three levels
            if (areaContents.size >= 3) {
                EventBus.getDefault().post(AreaEventEvent(totalAreaContent));
            } else {
                start(mActivity, data.id.toString(), totalAreaContent);
            }
        } else {
            totalAreaContent = data.name;
            start(mActivity, data.id.toString(), data.name);
        }
        // Both branches finish, so this screen closes after any tap, leaving the next level or the
        // event receiver to continue.
        if (totalAreaContent != null) {
            finish();
            return;
        }
        finish();
    }

    /**
     * Reloads the list for the same areaId, which stays fixed after its first read.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        requestAreaList();
    }

    /**
     * Shows the loading bar before posting; each response callback below dismisses it.
     */
    private fun requestAreaList() {
        showLoadingBar()
        buildRequest(mAreaListApi).run {
            addParam("id", areaId)
            executePostRequest()
        }
    }

    private fun areaListSuccess(datas: List<AreaResponse>?) {
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false

        // The empty view is attached only once, on the first result.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, findViewById<RecyclerView>(R.id.rvArea))
        }
        mAdapter.handleDatas(datas, 1)
        mAdapter.loadMoreComplete()

        // A later level with no children ends selection with the path gathered so far. At the top
        // level, where areaContent is null, the empty view stays on screen instead.
        if ((datas == null || datas.isEmpty()) && areaContent != null) {
            EventBus.getDefault().post(AreaEventEvent(areaContent.toString()));
            finish();
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar();
        request.apply {
            if (matchPost(mAreaListApi)) {
                // A null parse result becomes an empty list, which ends selection at this level;
                // a parse failure is reported and handled like a failed request.
                val areaResponse = try {
                    Gson().fromJson<List<AreaResponse>>(
                            response.data,
                            ParameterizedTypeImpl(AreaResponse::class.java)
                    ) ?: kotlin.collections.ArrayList()
                } catch (e: Exception) {
                    // Tags the crash-report scene, then uploads the parse error with the response
                    // code, message and raw data.
                    CrashReport.setUserSceneTag(
                            THZApplication.getInstance(),
                            201308
                    )
                    CrashReport.postCatchedException(
                            ResponseParseException(
                                    "数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data,
                                    e
                            )
                    )
                    e.printStackTrace()
                    null
                }
                if (areaResponse != null) {
                    areaListSuccess(areaResponse)
                } else {
                    findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
                    mAdapter.loadMoreFail()
                }
            }
        }
    }

    /**
     * Failure and error handling both stop the refresh spinner and mark loading as failed, but
     * only for this screen's area-list request.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar();
        request?.apply {
            if (matchPost(mAreaListApi)) {
                val layout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                layout.isRefreshing = false
                mAdapter.loadMoreFail()
            }
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
        request?.apply {
            if (matchPost(mAreaListApi)) {
                val layout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                layout.isRefreshing = false
                mAdapter.loadMoreFail()
            }
        }
    }
}
