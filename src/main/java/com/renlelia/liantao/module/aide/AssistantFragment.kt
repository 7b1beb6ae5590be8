/*
 * Lists a store's staff for one status and lets the user approve or remove entries. The status is
 * fixed per instance through newInstance and sent as the list request's state parameter. Both the
 * list load and the state update are POST requests whose results come back through
 * onResponseSuccess, onRequestFailed and onError, which are told apart by the request path. A
 * successful update reloads the list, so the row changes only once the server's new list arrives.
 */
package com.renlelia.liantao.module.aide

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.aide.AssistantBean
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.aide.adapter.AssistantAdapter
import com.renlelia.liantao.module.aide.adapter.SwipeItemLayout
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest

class AssistantFragment : THZBaseFragment() {

    /**
     * STATUS_WAIT and STATUS_PASS are the values stored under STATUS and sent back to the server
     * as the list's state.
     */
    companion object {
        const val STATUS = "STATUS"
        const val STATUS_WAIT = "0"
        const val STATUS_PASS = "1"

        fun newInstance(status: String): AssistantFragment {
            val fragment = AssistantFragment()
            val bundle = Bundle()
            bundle.putString(STATUS, status)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mAdapter: AssistantAdapter by lazy { AssistantAdapter() }

    override fun getContentViewRecsId(): Int = R.layout.fragment_assistant

    private val mAssistantApi = "/lt/store/staffList"
    private val mUpdateAssistantState = "/lt/store/updateStaffState"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            adapter = mAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener { refreshData() }
        // Lets rows be swiped open to show the delete button.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addOnItemTouchListener(SwipeItemLayout.OnSwipeItemTouchListener(context))
        // tvPass always sends state 1; btnDelete sends 2 on the STATUS_WAIT list and 3 on any
        // other list, with the row's id taken from the adapter's current data.
        mAdapter.setOnItemChildClickListener { _, view: View, position: Int ->

            when (view.id) {
                R.id.tvPass -> {

                    updateAssistantState("1", mAdapter.data[position].id)
                }
                R.id.btnDelete -> {
                    if (arguments?.get(STATUS) == "0")
                        updateAssistantState("2", mAdapter.data[position].id)
                    else
                        updateAssistantState("3", mAdapter.data[position].id)

                }
                else -> {

                }
            }
        }

    }

    /**
     * Reloads each time the page becomes visible, so switching tabs always shows fresh data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    private fun refreshData() {
        queryWithdrawList()
    }

    /**
     * Shows the loading bar after sending; the response handlers hide it on success, failure and
     * error alike.
     */
    private fun updateAssistantState(state: String, id: String) {
        val request = buildRequest(mUpdateAssistantState)
        request.addParam("state", state)
        request.addParam("id", id)
        request.executePostRequest()
        showLoadingBar()
    }

    private fun queryWithdrawList() {

        // Read back from the arguments set by newInstance, so each tab queries only its own
        // status.
        val status = arguments?.get(STATUS)

        val request = buildRequest(mAssistantApi)
        request.addParam("state", status.toString())
        request.executePostRequest()
    }

    private fun withdrawListSuccess(list: List<AssistantBean>) {

        val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)

        swipeRefreshLayout.isRefreshing = false

        // Set only the first time, so repeated refreshes do not create a new empty view.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, requireView().findViewById(R.id.recyclerView))
        }

        // Replaces the adapter's data with list as page 1; an empty list leaves the empty view
        // showing.
        handleDatas(mAdapter, list, 1, true)

    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchPost(mAssistantApi)) {
            // A null parse result or any parse exception ends as an empty list, so
            // withdrawListSuccess still runs and stops the refresh spinner.
            val list = try {
                Gson().fromJson<List<AssistantBean>>(response.data, ParameterizedTypeImpl(AssistantBean::class.java))
                        ?: mutableListOf()
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                // The report carries the response code, message, exception text and raw data for
                // later inspection.
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                mutableListOf<AssistantBean>()
            }

            withdrawListSuccess(list)
        } else if (request.matchPost(mUpdateAssistantState)) {
            dismissLoadingBar()
            refreshData()
        }

    }

    /**
     * Failed list loads stop the spinner and mark load-more as failed but keep the old rows;
     * onError below does the same for thrown errors.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request?.matchPost(mAssistantApi) == true) {
            val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)

            swipeRefreshLayout.isRefreshing = false
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mUpdateAssistantState) == true) {
            dismissLoadingBar()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request?.matchPost(mAssistantApi) == true) {
            val swipeRefreshLayout: SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)

            swipeRefreshLayout.isRefreshing = false
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mUpdateAssistantState) == true) {
            dismissLoadingBar()
        }
    }

}
