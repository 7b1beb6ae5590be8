/*
 * Shows one privilege trade and lets the user claim it or give it away. onCreate reads the trade
 * id and title from the intent, uses the title to choose which rows to hide, then sends a GET for
 * the privilege details. Both buttons open a trade password dialog and POST the MD5 of the entered
 * password, with cat "1" for claiming or "2" with the popup's result as target for giving.
 * onResponseSuccess tells the two replies apart by path: the GET fills the rows, and a successful
 * POST shows a toast, posts an EventBus event and closes the screen.
 */
package com.renlelia.liantao.module.goods

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.event.UpdateSeckillOrderEvent
import com.renlelia.liantao.business.model.user.UserLtcPrivilege
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.TradPasswordDialog
import com.renlelia.liantao.module.goods.dialog.PrivilegedGivePopupWindow
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.md5
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.activity_privileged_detail.*

import org.greenrobot.eventbus.EventBus

class PrivilegedDetailActivity : THZBaseActivity() {
    /**
     * Taken from the intent as is and sent with both requests; it is null if the extra is absent.
     */
    private var tradeId: String? = null
    /**
     * Also acts as the mode switch: init compares it with TITLE_RECEIVE.
     */
    private var title: String? = null

    companion object {
        /**
         * The title passed here becomes the toolbar text and picks the layout, so it should be one
         * of the TITLE constants; any other value gets the TITLE_MINE layout.
         */
        fun start(context: Context, title: String, tradeId: String) {
            val intent = Intent(context, PrivilegedDetailActivity::class.java)
            intent.putExtra(PrivilegedDetailActivity.INTENT_TRADE_ID, tradeId)
            intent.putExtra(INTENT_TRADE_TITLE, title)
            context.startActivity(intent)
        }
        const val INTENT_TRADE_ID = "tradeId"
        const val INTENT_TRADE_TITLE: String = "tradeTitle"
        const val TITLE_RECEIVE = "领取特权"
        const val TITLE_MINE = "我的特权"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privileged_detail)

        tradeId = intent.getStringExtra(INTENT_TRADE_ID)
        title = intent.getStringExtra(INTENT_TRADE_TITLE)

        initToolbar(title, null)
        BarUtils.setStatusBarLightMode(this, true)

        // Must follow the intent reads above, because init depends on title and the request
        // depends on tradeId.
        init()
        getOrderPrivilege()

        // 赠送给他人：选择手机号后校验交易密码
        tvGive.setOnClickListener {
            // The popup's callback argument becomes the target of a cat "2" request, sent only
            // after the password dialog completes.
            PrivilegedGivePopupWindow(this) {
                TradPasswordDialog(this, "", forget = {
                    ActivityHelper.openModifyManagerPassword(this)
                }, completeCallback = { pwd ->
                    receiveOrderPrivilege("2", it, pwd.md5())
                })
            }
        }

        tvSubmit.setOnClickListener {
            // A claim for oneself sends an empty target with cat "1".
            TradPasswordDialog(this, "", forget = {
                ActivityHelper.openModifyManagerPassword(this)
            }, completeCallback = { pwd ->
                receiveOrderPrivilege("1", "", pwd.md5())
            })
        }
    }

    private fun init() {
        // Receive mode hides the rows that describe an owned privilege. Any other title hides the
        // tips, the button bar and the closing date, so the claim and give buttons appear only in
        // receive mode.
        if (title == TITLE_RECEIVE) {
            llGoodsName.setVisibleOrGone(false)
            llPhone.setVisibleOrGone(false)
            view1.setVisibleOrGone(false)
            view2.setVisibleOrGone(false)
            llReceiveTime.setVisibleOrGone(false)
            llExpireTime.setVisibleOrGone(false)
            llOrderTime.setVisibleOrGone(false)

            tvEffectiveDays.setTextColor(ContextCompat.getColor(this, R.color.colorE22319))

        } else {
            llTips.setVisibleOrGone(false)
            llButton.setVisibleOrGone(false)
            llClosingDate.setVisibleOrGone(false)

            tvExpireTime.setTextColor(ContextCompat.getColor(this, R.color.colorE22319))
        }
    }

    private fun getOrderPrivilege() {
        // The reply comes back through onResponseSuccess, which matches it by this exact path.
        val request = buildRequest("/order/privilege")
        request.addParam("tradeId", tradeId)
        request.executeGetRequest()
    }

    /**
     * Callers pass adminPassword already hashed with md5, never the plain text.
     */
    private fun receiveOrderPrivilege(cat: String, target: String, adminPassword: String) {
        val request = buildRequest("/user/ltc/privilege/receive")
        request.addParam("tradeId", tradeId)
        request.addParam("cat", cat)
        request.addParam("target", target)
        request.addParam("adminPassword", adminPassword)
        request.executePostRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/order/privilege")) {
            // 解析失败时上报异常并使用空对象
            var model: UserLtcPrivilege = try {
                Gson().fromJson(response.data, UserLtcPrivilege::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:" + response.code + ",msg:" + response.msg + ",eMessage:" + e.message + ",data:" + response.data, e))
                e.printStackTrace()
                UserLtcPrivilege::class.java.newInstance()
            }
            tvGoodsName.text = model.goodsName
            tvPhone.text = model.phone
            // Each flag shows "有" only when it equals "1". Any other value, including null, writes
            // "无" and hides the row, and nothing in this file shows the row again.
            tvClearTaskAd.text = if (model.clearTaskAd == "1") {
                "有"
            } else {
                llClearTaskAd.setVisibleOrGone(false)
                "无"
            }
            tvTaskPeriodQuick.text = if (model.taskPeriodQuick == "1") {
                "有"
            } else {
                llTaskPeriodQuick.setVisibleOrGone(false)
                "无"
            }
            tvGiveChargeDiscount.text = if (model.giveChargeDiscount == "1") {
                "有"
            } else {
                llGiveChargeDiscount.setVisibleOrGone(false)
                "无"
            }
            tvGiveTaskTicket.text = if (model.giveTaskTicket == "1") {
                "有"
            } else {
                // Without tickets, the ticket names row is hidden as well.
                llGiveTaskTicket.setVisibleOrGone(false)
                llGiveTaskTicketName.setVisibleOrGone(false)
                "无"
            }
            tvGiveTaskTicketName.text = model.taskTicketNames

            tvRewardContributionValue.text = if (model.isContribution == "1") {
                model.contribution?.toDouble()?.format6() ?: "0"
            } else {
                llRewardContributionValue.setVisibleOrGone(false)
                ""
            }
            tvRewardShareValue.text = if (model.isShareValue == "1") {
                model.shareValue?.toDouble()?.format6() ?: "0"
            } else {
                llRewardShareValue.setVisibleOrGone(false)
                ""
            }
            // These three rows set empty text rather than "无", since the row is hidden in that
            // case anyway.
            tvStarMaster.text = if (model.starVipPower == "1") {
                "有"
            } else {
                llStarMaster.setVisibleOrGone(false)
                ""
            }
            tvSettleIn.text = if (model.spreadVipPower == "1") {
                "有"
            } else {
                llSettleIn.setVisibleOrGone(false)
                ""
            }
            tvReplacement.text = if (model.taskVipPower == "1") {
                "有"
            } else {
                llReplacement.setVisibleOrGone(false)
                ""
            }

            tvClosingDate.text = model.closingDate
            // For example, effectiveDays 30 is shown as "30天".
            tvEffectiveDays.text = "${model.effectiveDays}天"
            tvReceiveTime.text = model.receiveTime
            tvExpireTime.text = model.expireTime
            tvOrderTime.text = model.orderTime
        } else if (request.matchPost("/user/ltc/privilege/receive")) {
            // Both cat values show the same toast. A response with any other cat shows no toast
            // but still posts the event and finishes.
            if (request.getParam("cat") == "1") {
                ToastUtils.showShort("特权领取成功")
            } else if (request.getParam("cat") == "2") {
                ToastUtils.showShort("特权领取成功")
            }

            // Other subscribers are told to refresh before this screen closes.
            EventBus.getDefault().post(UpdateSeckillOrderEvent())
            finish()
        }
    }
}
