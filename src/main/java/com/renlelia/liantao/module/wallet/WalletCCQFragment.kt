/*
 * Shows the user's CCQ wallet balances and controls entry to the gift flow. onViewCreated wires
 * the click handlers and asks for the server switch config once, while onResume and
 * pull-to-refresh each reload /bill/info. Every reply arrives in onResponseSuccess, which matches
 * the request path, parses response.data with Gson, and then does one of three things: fills the
 * balance views through showData, toggles the gift entry from the switch config, or acts on the
 * gift status from /bill/give/status. Parse failures are reported to Bugly and replaced by a
 * default bean or null, so handling continues.
 */
package com.renlelia.liantao.module.wallet

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.support.v4.widget.SwipeRefreshLayout
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.user.UserCcqBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.dialog.CCQFreezingInstructionsDialog
import com.renlelia.liantao.module.home.dialog.TaskIsCompleteDialog
import com.renlelia.liantao.module.security.dialog.AuthDialog
import com.renlelia.liantao.module.wallet.bean.SysGetConfig
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.SpannableStringUtil
import java.math.BigDecimal

/**
 * 钱包-CCQ
 */
class WalletCCQFragment : THZBaseFragment() {

    override fun onViewCreated(view: View, savedState: Bundle?) {
        super.onViewCreated(view, savedState)
        //明细
        view.findViewById<FrameLayout>(R.id.flDetail).setOnClickListener {
            ActivityHelper.openWalletListActivity(context, 3)

        }
        view.findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            ActivityHelper.openUuserAgreement(requireActivity())
        }
        view.findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            ActivityHelper.openPolicy(requireActivity())
        }
        view.findViewById<FrameLayout>(R.id.flWithdrawal).setOnClickListener {
            //转赠
            val user = UserManager.getUser()

            // Only a loaded user whose userBase says not authenticated is stopped here; if the
            // user or userBase is null the check falls through and the gift status is requested
            // anyway.
            if (user?.userBase!=null && !user.userBase!!.isAuthBoolean) {
                // The dialog's callback goes to authentication, and the early return keeps
                // getBillGiveStatus from firing while authentication is still pending.
                AuthDialog(view.context!!).apply {
                    setCallback {
                        ActivityHelper.openAuthActivity(view.context)
                    }

                }.show()
                return@setOnClickListener
            }

            // Navigation does not happen here; it waits for the /bill/give/status branch of
            // onResponseSuccess.
            getBillGiveStatus()
        }
        //充值区
        view.findViewById<FrameLayout>(R.id.flRechargeArea).setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
        }
        //提现
        view.findViewById<FrameLayout>(R.id.flExtract).setOnClickListener {
            ToastUtils.showShort("功能暂未开放")
        }
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Refresh reuses request(); the spinner is only stopped in showData, once a /bill/info
            // reply has been handled.
            request()
        }
        view.findViewById<TextView>(R.id.tvCCQFreeze).setOnClickListener {
            CCQFreezingInstructionsDialog(requireContext()).show()
        }
        // The switch config is fetched once per view creation, whereas the balances reload on
        // every resume.
        getSysConfig()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on resume makes balances current again after returning from the gift or
        // authentication screens.
        request()
    }

    val message = "近期，有部分不法分子冒充淘豆积分买/卖家，在本平台进行诈骗，请提高警惕。链淘平台重申以下五个观点：\n" +
            "1、淘豆积分是链淘平台特有的积分奖励，其本身不具备流通属性\n" +
            "2、淘豆积分赠送行为建议只发生在信任的亲友之间，切勿轻信微信群、QQ群发布的买卖信息\n" +
            "3、赠送时请务必再三确认双方身份，提前告知获赠方本人的相关信息，请勿轻信陌生转帐引导\n" +
            "4、为了确保账户安全，方便获赠方确认身份，请在赠送前确认本人已绑定支付宝账户\n" +
            "5、淘豆积分一旦转出，无法撤回"

    /**
     * 请求转赠入口
     */
    fun getBillGiveStatus() {
        // This only sends the GET; the status is read and acted on in onResponseSuccess.
        buildRequest("/bill/give/status").executeGetRequest()
    }


    private fun request() {
        buildRequest("/bill/info").executeGetRequest()
    }


    @SuppressLint("SetTextI18n")
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Each branch matches both path and HTTP method, so the config reply must be matched with
        // matchPost rather than matchGet.
        if (request.matchGet("/bill/info")) {
            val data = try {
                Gson().fromJson(response.data, UserCcqBean::class.java)
            } catch (e: Exception) {
                //数据解析异常
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // A freshly constructed bean is passed on so that showData still runs and the
                // refresh spinner stops even when parsing fails.
                UserCcqBean::class.java.newInstance()
            }

            showData(data)
        } else if (request.matchGet("/bill/give/status")) {
            //转赠状态（-1失败0处理中1成功2可提现）
            val data = try {
                Gson().fromJson(response.data, Int::class.javaObjectType)
            } catch (e: Exception) {
                //数据解析异常
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // Null here matches no branch of the when below, so no dialog or screen opens.
                null
            }

            // Status 0 shows the processing dialog with no callback, so confirming it does not
            // open the form. Statuses -1 and 1 show dialogs whose callback opens the gift form.
            // Status 2 opens the form directly, and any other value does nothing.
            when (data) {
                -1,0,1->TaskIsCompleteDialog(requireActivity()).apply {
                    when (data) {
                        -1 ->{
                            setBgId(R.mipmap.turn_popup_window_failure)
                            setTitle("赠送失败")
                            setTips("您的上一笔赠送已经失败!需要再次\n进行赠送吗？")
                            setCallback {
                                ActivityHelper.openWithdrawalEditAccountActivity(context) // 进入转赠
                            }
                        }
                        0 -> {
                            setBgId(R.mipmap.turn_popup_window_failure)
                            setTitle("赠送处理中")
                            setTips("您当前还有一笔赠送正在处理，如\n果您要再次赠送，请您在处理结束\n后重试!")

                        }
                        1 -> {
                            setBgId(R.mipmap.turn_popup_window_n)
                            setTitle("赠送成功")
                            setTips("您的上一笔赠送已经成功!要马上\n进行下一笔赠送吗？")
                            setCallback {
                                ActivityHelper.openWithdrawalEditAccountActivity(context) // 进入转赠
                            }

                        }
                    }
                }.show()
                2->{
                    ActivityHelper.openWithdrawalEditAccountActivity( // 进入转增，填写表单
                        context
                    )

                }
            }


        }else if(request.matchPost("/sysApiSwitch/getConfig")){
            val data = try {
                Gson().fromJson(response.data, SysGetConfig::class.java)
            } catch (e: Exception) {
                //数据解析异常
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                SysGetConfig::class.java.newInstance()
            }
            if(data!=null){
                // The gift entry and its tips are shown only when switchState equals the string
                // "0"; any other value, including null on a default bean, hides both.
                view!!.findViewById<FrameLayout>(R.id.flWithdrawal).setVisibleOrGone(data.switchState=="0")
                view!!.findViewById<FrameLayout>(R.id.flWithdrawalTips).setVisibleOrGone(data.switchState=="0")
            }
        }
    }
    //获取转赠配置  getSysConfig
    private fun getSysConfig() {
        // The only parameter is switchType with value 1, sent as a POST so it matches the
        // matchPost branch above.
        buildRequest("/sysApiSwitch/getConfig").apply {
            addParam("switchType","1")
        }.executePostRequest()
    }

    @SuppressLint("SetTextI18n")
    private fun showData(data: UserCcqBean) {
        // The spinner is stopped first, whether the data came from the server or from the parse
        // fallback.
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = false
        view!!.findViewById<TextView>(R.id.tvCCQ)?.apply {
            // The main balance and the equityCycle amount each go through format6; a null value
            // falls back to the literal 0.000000, and the parenthesised part is drawn at 10dp.
            text = SpannableStringUtil.getBuilder("${data.ccq?.toDouble()?.format6() ?: "0.000000"}")
                .append(" (权益周期内:${data.equityCycle?.toDouble()?.format6() ?: "0.000000"})").setTextSize(SizeUtils.dp2px(10f))
                .create()
        }
        view!!.findViewById<TextView>(R.id.tvCCQCan)?.apply {
            // A null canGiven shows 0.
            text = data.canGiven?.toBigDecimalStr() ?: "0"
        }
        view!!.findViewById<TextView>(R.id.tvWait)?.apply {
            // toPlainString keeps large or small values out of scientific notation, so a value of
            // 1E+3 is displayed as 1000.
            text = BigDecimal(data.estimate).toPlainString()
        }
        // The frozen label is shown when ccqFrozen is present. A later refresh without ccqFrozen
        // hides it.
        data.ccqFrozen?.let {
            view!!.findViewById<TextView>(R.id.tvCCQFreeze).setVisibleOrGone(true)
            view!!.findViewById<TextView>(R.id.tvCCQFreeze).text = "*冻结中：${it.toDouble().format6()}"
        } ?: view!!.findViewById<TextView>(R.id.tvCCQFreeze).setVisibleOrGone(false)
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.wallet_ccq_fragment
    }
}
