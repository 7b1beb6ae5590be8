/*
 * Shows the user's commission balances and links to the detail list and withdrawal screens. Data
 * is fetched from /bill/commission on every resume and on pull-to-refresh. onResponseSuccess
 * parses the reply into UserBillBean and showData fills four amount fields.
 */
package com.renlelia.liantao.module.wallet

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.UserBillBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.base.THZBaseFragment
import com.quanetra.common.network.THZRequest

class WallletCommissionFragment : THZBaseFragment() {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FrameLayout>(R.id.flDetail)
            .setOnClickListener { ActivityHelper.openWalletListActivity(context, 0) }
        requireView().findViewById<TextView>(R.id.tvWithdrawal)
            .setOnClickListener { ActivityHelper.openWalletWithdrawalActivity(context) }
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { request() }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.wallet_commission_fragment
    }

    private fun request() {
        buildRequest("/bill/commission").executeGetRequest()
    }

    /**
     * Requesting here rather than once in onViewCreated refreshes the figures each time the screen
     * comes back, for example after returning from a withdrawal.
     */
    override fun onResume() {
        logd(TAG, "resume")
        super.onResume()
        request()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/bill/commission")) {
            // Uses safe calls so a missing refresh layout in the view is skipped rather than
            // throwing.
            requireView().findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)?.isRefreshing = false
            // A null or empty body can give null, which showData handles.
            val data: UserBillBean? = Gson().fromJson(response.data, UserBillBean::class.java)
            showData(data)
        }
    }

    private fun showData(data: UserBillBean?) {
        // Any missing field, or a null bean, falls back to "0" so each label always shows a value.
        requireView().findViewById<TextView?>(R.id.tvBalance)?.text =
            data?.amount?.toBigDecimalStr() ?: "0"
        requireView().findViewById<TextView?>(R.id.tvReview)?.text =
            data?.withdrawing?.toBigDecimalStr() ?: "0"
        requireView().findViewById<TextView?>(R.id.tvCan)?.text =
            data?.canWithdraw?.toBigDecimalStr() ?: "0"
        requireView().findViewById<TextView?>(R.id.tvWait)?.text =
            data?.estimate?.toBigDecimalStr() ?: "0"

    }

    companion object {
        private const val TAG = "WallletCommissionFragment"
    }
}
