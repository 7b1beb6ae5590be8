/*
 * Shows a paged list of group-buy orders, filtered by a status taken from the fragment arguments,
 * and lets the user cancel, confirm receipt, pay, view logistics or generate a share command for
 * each item. Every network call is built with buildRequest and sent with executePostRequest.
 * Replies come back through onResponseSuccess, onRequestFailed or onError, which tell them apart
 * by the endpoint path they were posted to. Loading waits until the fragment is both visible and
 * resumed. Paging lives in mPage, which refreshData resets and each successful list load advances.
 */
package com.renlelia.liantao.module.verify

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.store.OrderInfoResponse
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.view.CommonDialog
import com.renlelia.liantao.business.view.ShareCommandDialog
import com.renlelia.liantao.business.view.SpaceDecoration
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.seckill.LogiticsActivity
import com.renlelia.liantao.module.store2.activity.SelfGroupCheckoutCounterActivity
import com.renlelia.liantao.module.verify.adapter.SelfGroupOrderAdapter
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import com.quanetra.common.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_self_group_order.view.*

class SelfGroupOrderFragment : THZBaseFragment(){

    // Set true on the first onResume and never cleared, so later visibility changes reload at
    // once.
    private var mCanLoadData = false
    private var mIsUserVisible = false

    private val mAdapter: SelfGroupOrderAdapter by lazy {
        SelfGroupOrderAdapter()
    }

    // The next page to request. After page 1 loads it becomes 2, so a load-more asks for page 2.
    private var mPage = 1

    // These paths also act as routing keys: the callbacks compare each finished request against
    // them with matchPost.
    private val mGroupListApi = "/mall/order/group/orderList"
    private val mCancelOrderApi = "/mall/order/group/cancelOrderGroup"
    private val mConfirmReceiveApi = "/mall/order/group/verifyOrder"
    private val mGenerateCommandApi = "/mall/content/generate"

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_self_group_order
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.recyclerView.adapter = mAdapter
        view.recyclerView.addItemDecoration(SpaceDecoration(ViewUtil.dip2px(context, 8.0f)))
        // Pull-to-refresh always starts again from page 1.
        view.smartRefreshLayout.setOnRefreshListener {
            refreshData()
        }
        // Load-more asks for mPage as it stands, which verifyOrderListSuccess has already moved
        // past the last loaded page.
        mAdapter.setOnLoadMoreListener({
            requestOrderList()
        }, view.recyclerView)
        // Each branch reads the order at position from mAdapter.data at the moment the click or
        // the dialog confirmation runs.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnCancel -> {
                    // If the fragment has no context, no dialog is shown.
                    context?.let {
                        CommonDialog.showDialog(it, "温馨提示", "是否确认取消？", "取消", "确定", {
                            // The loading bar appears only after the user confirms, and the reply
                            // handlers dismiss it.
                            showLoadingBar()
                            val request = buildRequest(mCancelOrderApi)
                            request.addParam("childTradeId", mAdapter.data[position].childTradeId)
                            request.executePostRequest()
                        })
                    }
                }
                R.id.btnConfirmReceive -> {

                    // No loading bar is shown before this request is sent.
                    CommonDialog.showDialog(mActivity, "温馨提示", "是否确认收货？", "取消", "确定", {
                        val request = buildRequest(mConfirmReceiveApi)
                        request.addParam("childTradeId", mAdapter.data[position].childTradeId)
                        request.executePostRequest()
                    })

                }
                R.id.btnInviteFriend -> {
                    showLoadingBar()
                    val request = buildRequest(mGenerateCommandApi)
                    request.addParam("childTradeId", mAdapter.data[position].childTradeId)
                    // The numeric order id is sent as a string, next to the child trade id.
                    request.addParam("orderId", mAdapter.data[position].id.toString())
                    request.executePostRequest()
                }

                R.id.btnPay -> {
                    SelfGroupCheckoutCounterActivity.start(mActivity, null, mAdapter.data[position].id)
                }
                R.id.btnLogistics -> {
                    // A null title, picture, logistics number or logistics code is passed on as an
                    // empty string.
                    LogiticsActivity.startFromSelfGroup(mActivity, mAdapter.data[position].itemTitle
                            ?: "", mAdapter.data[position].itemPic ?: "", mAdapter.data[position].logisticsNo
                            ?: "", mAdapter.data[position].logisticsCode ?: "")
                }
            }
        }
    }

    // Data is loaded only once the fragment is both visible and resumed
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.mIsUserVisible = isVisibleToUser
        // Both flags are needed because the visibility hint can arrive before the fragment has
        // resumed.
        if (mIsUserVisible && mCanLoadData) {
            refreshData()
        }
    }

    override fun onResume() {
        super.onResume()
        mCanLoadData = true
        // When the hint is already true, each resume reloads the list from page 1.
        if (mIsUserVisible) {
            refreshData()
        }
    }

    private fun refreshData() {
        mPage = 1
        requestOrderList()
    }

    private fun requestOrderList() {
        val request = buildRequest(mGroupListApi)
        request.addParam("page", mPage.toString())
        // payState is added only when the arguments hold a status. With a null status, no filter
        // parameter is sent.
        arguments?.getString(ORDER_STATUS)?.let {
            request.addParam("payState", it)
        }
        request.executePostRequest()
    }

    private fun verifyOrderListSuccess(list: List<OrderInfoResponse>) {
        // The spinner is stopped for both refreshes and load-mores.
        requireView().smartRefreshLayout?.isRefreshing = false
        // The empty view is attached on the first result, so the placeholder does not show before
        // any reply arrives.
        if (mAdapter.emptyView == null) {
            mAdapter.setEmptyView(R.layout.layout_empty, requireView().recyclerView)
        }

        // The page that just loaded is passed on before mPage is incremented.
        mAdapter.handleDatas(list, mPage)
        mPage++

    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchPost(mGroupListApi)) {
            // A parse failure is reported to Bugly with the code, message and raw data, then
            // treated as an empty list, so the spinner still stops.
            val list = try {
                Gson().fromJson<List<OrderInfoResponse>>(response.data, ParameterizedTypeImpl(OrderInfoResponse::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                ArrayList<OrderInfoResponse>()
            }

            verifyOrderListSuccess(list)
        } else if (request.matchPost(mCancelOrderApi)) {
            dismissLoadingBar()
            refreshData()
        } else if (request.matchPost(mConfirmReceiveApi)) {
            dismissLoadingBar()
            refreshData()
        } else if (request.matchPost(mGenerateCommandApi)) {
            dismissLoadingBar()
            val commandText:String = try {
                // The data is expected to be a JSON string holding the command text.
                Gson().fromJson<String>(response.data, String::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // The parse error is reported and no dialog opens.
                return
            }

            ShareCommandDialog.showDialog(mActivity, "拼团口令已生成", commandText, null, "复制口令") {
                ClipboardUtils.copyText(commandText)
                Toast.makeText(mActivity, "复制成功", Toast.LENGTH_SHORT).show()

                // Open WeChat so the copied command can be pasted there
                try {
                    // If no app handles the scheme, startActivity throws, and the catch keeps the
                    // copy and toast in effect.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("weixin://")))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        // request may be null, and comparing with true turns a null into false.
        if (request?.matchPost(mGroupListApi) == true) {
            requireView().smartRefreshLayout?.isRefreshing = false
            // mPage is not advanced, so a retry asks for the same page again.
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mCancelOrderApi) == true ||
                request?.matchPost(mConfirmReceiveApi) == true ||
                request?.matchPost(mGenerateCommandApi) == true) {
            dismissLoadingBar()
        }
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        if (request?.matchPost(mGroupListApi) == true) {
            requireView().smartRefreshLayout?.isRefreshing = false
            mAdapter.loadMoreFail()
        } else if (request?.matchPost(mCancelOrderApi) == true ||
                request?.matchPost(mConfirmReceiveApi) == true ||
                request?.matchPost(mGenerateCommandApi) == true) {
            dismissLoadingBar()
        }
        // The toast is shown for every error, whatever the endpoint, and the message may be null.
        ToastUtil.showToast(mActivity, e?.message)
    }

    companion object {
        /**
         * Bundle key for the order status.
         */
        const val ORDER_STATUS = "fragment_status"

        /**
         * The status is stored in the arguments Bundle so requestOrderList can read it.
         */
        fun newInstance(orderStatus: String?): SelfGroupOrderFragment {
            val fragment = SelfGroupOrderFragment()
            val args = Bundle()
            args.putString(ORDER_STATUS, orderStatus)
            fragment.arguments = args
            return fragment

        }
    }




}
