/*
 * Shows one income summary screen for an order platform and an income kind, both passed in as
 * fragment arguments. The platform code picks one of two layouts: a short frozen/accumulated
 * summary for "7", "9", "10" and "11", or a detailed today/yesterday/month view. onViewCreated
 * wires click handlers and starts loading. lazyLoadData then sends one GET request chosen by the
 * income kind. onResponseSuccess parses the reply, and showCCQData or showButieData write it into
 * whichever views the inflated layout has.
 */
package com.renlelia.liantao.module.note

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.ProjectEventPostUtils
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserOrderCcqVoBean
import com.renlelia.liantao.business.model.user.UserOrderCommissionVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest

class NoteFragment : THZBaseFragment() {

    /**
     * A getter with no backing field, so the argument is read again on every access instead of
     * being cached.
     */
    private val platform: String?
        get() = getStringExtra(KEY_PLATFORM)

    /**
     * Holds the income kind. It is compared against the R.string.assets_name2 and
     * R.string.assets_commission strings, so it must match one of them exactly for data to load.
     */
    private val type: String?
        get() = getStringExtra(KEY_TYPE)

    override fun getContentViewRecsId(): Int = when {
        // these platforms only show frozen and accumulated income
        platform == "9"
                || platform == "7"
                || platform  == "10"
                || platform == "11" -> {
            R.layout.note_street_income_fragment
        }
        else -> {
            // Non-street platforms choose by income kind. Any type that matches neither string
            // still gets the commission layout, though lazyLoadData will then finish the activity.
            when (type) {
                getString(R.string.assets_name2) -> {
                    R.layout.note_ccq_fragment
                }
                getString(R.string.assets_commission) -> {
                    R.layout.note_commission_fragment
                }
                else -> {
                    R.layout.note_commission_fragment
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Platforms "1" to "3" use the detailed layout. Each lookup assumes that layout has all of
        // these ids, because findViewById results are used without a null check here.
        if (platform == "1" || platform == "2" || platform == "3") {
            requireView().findViewById<TextView>(R.id.tvCommissionDescription).setOnClickListener {
                // Maps platform "1", "2" or "3" to wallet list index 0, 1 or 2. For example, "3"
                // gives 3 - 1 = 2. The fallback of 1 cannot be reached inside this branch.
                ActivityHelper.openWalletListActivity(context, (platform?.toInt() ?: 1) - 1)
            }
            requireView().findViewById<TextView>(R.id.tvDayInstructions).setOnClickListener {
                val dialog = NoteDayDialog(it.context)
                // If the type matches neither string, the dialog is shown without calling either
                // configuration method.
                when (type) {
                    getString(R.string.assets_name2) -> dialog.showCCQ()
                    getString(R.string.assets_commission) -> dialog.showCommission()
                }
                dialog.show()
            }
            requireView().findViewById<TextView>(R.id.tvMoonInstructions).setOnClickListener {
                val dialog = NoteMoonDialog(it.context)
                when (type) {
                    getString(R.string.assets_name2) -> dialog.showCCQ()
                    getString(R.string.assets_commission) -> dialog.showCommission()
                }
                dialog.show()
            }
            requireView().findViewById<TextView>(R.id.tvRule).setOnClickListener {
                // Only platform "3" gets NotePDDRuleDialog; "1" and "2" share NoteRuleDialog.
                if (platform == "3")
                    NotePDDRuleDialog(it.context).show()
                else
                    NoteRuleDialog(it.context).show()
            }
            // Set only after every listener is attached, just before tryLoadData. Platforms
            // outside both branches never reach this flag or tryLoadData from here.
            isViewCreated = true
            tryLoadData()
        } else if (platform == "7"
            || platform == "9"
            || (platform == "10" || platform == "11")){
            // Renames the freezing label according to the income kind. An unknown type keeps the
            // layout's default text.
            when(type){
                getString(R.string.assets_name2) -> requireView().findViewById<TextView>(R.id.tvFreezingTitle).text = "冻结中"
                getString(R.string.assets_commission) -> requireView().findViewById<TextView>(R.id.tvFreezingTitle).text = "待结算收益"
            }

            val incomeViews = arrayListOf<TextView>()
            incomeViews.add(requireView().findViewById<TextView>(R.id.tvOrderDetail))
            incomeViews.add(requireView().findViewById<TextView>(R.id.tvFreezingTitle))
            incomeViews.add(requireView().findViewById<TextView>(R.id.tvHistoryTitle))
            incomeViews.add(requireView().findViewById<TextView>(R.id.tvFreezing))
            incomeViews.add(requireView().findViewById<TextView>(R.id.tvHistory))
            // All five views open the same street income screen with the current type and
            // platform, so tapping any title or value does the same thing.
            for (tv in incomeViews){
                tv.setOnClickListener (object : View.OnClickListener{
                    override fun onClick(v: View) {
                        StreetIncomeActivity.start(mActivity,type,platform)
                    }
                })
            }
            isViewCreated = true
            tryLoadData()
        }
    }


    /**
     * Sends exactly one request per call. With an unmatched type it closes the host activity
     * instead; activity!! throws if the fragment is already detached.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        when (type) {
            getString(R.string.assets_name2) -> {
                // A null platform is sent as "1", the same default the wallet index uses.
                requestCCQ(platform ?: "1")
            }
            getString(R.string.assets_commission) -> {
                requestButie(platform ?: "1")
            }
            else -> activity!!.finish()
        }
    }

    private fun requestCCQ(platform: String) {
        // The analytics count is posted only for the ccq request, not for the commission one.
        ProjectEventPostUtils.onCountEvent(context, ProjectEventPostUtils.EVENT_API_COUNT_CCQ_INFO, emptyMap())
        val request = buildRequest("/order/income/ccq/info")
        // The platform code is sent as the orderType query parameter. The response handler matches
        // on path only, so it ignores this value.
        request.addParam("orderType", platform)
        request.executeGetRequest()
    }

    private fun requestButie(platform: String) {
        val request = buildRequest("/order/income/order/info")
        request.addParam("orderType", platform)
        request.executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Routes by request path. A response to any other request falls through with no UI update.
        if (request.matchGet("/order/income/ccq/info")) {
            val ccqVoBean = try {
                Gson().fromJson(response.data, UserOrderCcqVoBean::class.java)
            } catch (e: Exception) {
                // A parse failure is reported to Bugly with a scene tag and a message that
                // includes the raw response data. Reporting does not stop the screen from
                // rendering.
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // Falls back to a bean built by reflection, which needs a no-arg constructor. Its
                // null fields then show as zero through the ?: defaults in showCCQData.
                UserOrderCcqVoBean::class.java.newInstance()
            }
            showCCQData(ccqVoBean)
        } else if (request.matchGet("/order/income/order/info")) {
            val assetsOrderVoBean = try {
                Gson().fromJson(response.data, UserOrderCommissionVoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                e.printStackTrace()
                // The same fallback as the ccq branch: an empty commission bean keeps
                // showButieData from being skipped after a bad payload.
                UserOrderCommissionVoBean::class.java.newInstance()
            }
            showButieData(assetsOrderVoBean)
        }
    }

    private fun showCCQData(ccqVoBean: UserOrderCcqVoBean) {
        // The ccq summary branch covers "7", "9", "10" and "11". Other platforms take the
        // detailed branch, where `?.run` skips views the inflated layout lacks.
        if (when {
            this.platform == "7"
                    || this.platform == "9"
                    || this.platform == "10"
                    || this.platform == "11" -> true
            else -> false
        }) {
            requireView().findViewById<TextView>(R.id.tvFreezing)?.run {
                text = ccqVoBean.totalCcqFeeOtherfAll?.toDouble()?.format6()?:0.0.format6()
            }
            requireView().findViewById<TextView>(R.id.tvHistory)?.run {
                text = (ccqVoBean.totalCcqFeeAll?.toDouble() ?: 0.0).format6()
            }
        } else {
            requireView().findViewById<TextView>(R.id.tvTodayOrderCount)?.run {
                // Today's order count is shown as the raw string, while yesterday's count goes
                // through toBigDecimalStr.
                text = ccqVoBean.todayOrderCount ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvTodayTotalCommissionFee)?.run {
                text = ccqVoBean.todayTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvTodaySettleTotalCommissionFee)?.run {
                text = ccqVoBean.todaySettleTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvYesterdayOrderCount)?.run {
                text = ccqVoBean.yesterdayOrderCount?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvYesterdayTotalCommissionFee)?.run {
                text = ccqVoBean.yesterdayTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvYesterdaySettleTTotalCommissionFee)?.run {
                text = ccqVoBean.yesterdaySettleTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvMonthTotalCommissionFee)?.run {
                text = ccqVoBean.monthTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvMonthSettleTotalCommissionFee)?.run {
                text = ccqVoBean.monthSettleTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvLastMonthTotalCommissionFee)?.run {
                text = ccqVoBean.lastMonthTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvLastMonthSettleTotalCommissionFee)?.run {
                text = ccqVoBean.lastMonthSettleTotalCcqFee?.toBigDecimalStr() ?: "0"
            }
        }
    }

    private fun showButieData(assetsOrderVoBean: UserOrderCommissionVoBean) {
        // The commission summary covers all four street platforms, like the ccq check above.
        if (when {
            this.platform == "7"
                    || this.platform == "9"
                    || this.platform == "10"
                    || this.platform == "11" -> true
            else -> false
        }) {
            requireView().findViewById<TextView>(R.id.tvFreezing)?.run {
                // Street commission amounts get a "￥" prefix and format2 rounding. This differs
                // from the ccq values, which use format6 with no prefix.
                text = "￥".plus((assetsOrderVoBean.totalCommissionFeeOtherfAll?.toDouble()
                                    ?: 0.0).format2())
            }
            requireView().findViewById<TextView>(R.id.tvHistory)?.run {
                text = "￥".plus((assetsOrderVoBean.totalCommissionFeeAll?.toDouble()
                                    ?: 0.0).format2())
            }
        } else {
            // Unlike showCCQData, this branch calls plain .run on each lookup. Every id here must
            // exist in note_commission_fragment, or the assignment fails.
            requireView().findViewById<TextView>(R.id.tvTodayOrderCount).run {
                text = assetsOrderVoBean.todayOrderCount ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvTodayTotalCommissionFee).run {
                // Money fields get "￥" before the toBigDecimalStr text, and a null amount shows
                // "￥0". The two order-count fields get no prefix.
                text =
                    "￥" + (assetsOrderVoBean.todayTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvTodaySettleTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.todaySettleTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvYesterdayOrderCount).run {
                text = assetsOrderVoBean.yesterdayOrderCount ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvYesterdayTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.yesterdayTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvYesterdaySettleTTotalCommissionFee).run {
                // The bean field keeps the double T spelling, matching the view id.
                text =
                    "￥" + (assetsOrderVoBean.yesterdaySettleTTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvMonthTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.monthTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvMonthSettleTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.monthSettleTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvLastMonthTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.lastMonthTotalCommissionFee?.toBigDecimalStr() ?: "0")
            }
            requireView().findViewById<TextView>(R.id.tvLastMonthSettleTotalCommissionFee).run {
                text =
                    "￥" + (assetsOrderVoBean.lastMonthSettleTotalCommissionFee?.toBigDecimalStr()
                        ?: "0")
            }
        }
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_PLATFORM = "platform"
        /**
         * Stores both values under the keys that the platform and type getters read. Platform is
         * kept as a string code, such as "3", and every check in this class compares it as a
         * string.
         */
        fun newInstance(type: String, platform: String): NoteFragment {
            val fragment = NoteFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PLATFORM, platform)
            bundle.putString(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }

}
