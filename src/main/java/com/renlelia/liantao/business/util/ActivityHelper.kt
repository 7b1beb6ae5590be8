package com.renlelia.liantao.business.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.quanetra.common.utils.SystemApplicationUtil
import com.renlelia.liantao.business.config.WebAPI
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.business.model.me.SysCommonQuestionTypeBean
import com.renlelia.liantao.business.model.me.UserWithdrawBean
import com.renlelia.liantao.business.model.msg.MessageTypeBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserCcqRecordBean
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.MainTabBean
import com.renlelia.liantao.module.commission.CommissionActivity
import com.renlelia.liantao.module.image.ImageActivity
import com.renlelia.liantao.module.setting.ModifyNicknameActivity
import com.renlelia.liantao.module.about.AboutActivity
import com.renlelia.liantao.module.login.AccountLoginActivity
import com.renlelia.liantao.module.active.ActiveActivity
import com.renlelia.liantao.module.security.AuthActivity
import com.renlelia.liantao.module.security.AuthServiceActivity
import com.renlelia.liantao.module.security.AuthServiceResultActivity
import com.renlelia.liantao.module.security.BindAlipayActivity
import com.renlelia.liantao.module.security.BindBankCardActivity
import com.renlelia.liantao.module.login.BindInviteActivity
import com.renlelia.liantao.module.category.CategoryActivity
import com.renlelia.liantao.module.task.CityPartnerActivity
import com.renlelia.liantao.module.task.CityPartnerDataListActivity
import com.renlelia.liantao.module.citypartners.CityPartnerListActivity
import com.renlelia.liantao.module.citypartners.CityPartnerListDetailActivity
import com.renlelia.liantao.module.task.CityPeopleCountActivity
import com.renlelia.liantao.module.collection.CollectionActivity
import com.renlelia.liantao.module.contact.ContactActivity
import com.renlelia.liantao.module.ctrip.CtripActivity
import com.renlelia.liantao.module.fans.FansActivity
import com.renlelia.liantao.module.fans.FansSearchActivity
import com.renlelia.liantao.module.feedback.FeedbackActivity
import com.renlelia.liantao.module.feedback.FeedbackResultActivity
import com.renlelia.liantao.module.invit.InviteActivity
import com.renlelia.liantao.module.jingdong.JingdongActivity
import com.renlelia.liantao.module.home.activity.LTSharesActivity
import com.renlelia.liantao.module.login.LoginActivity
import com.renlelia.liantao.module.home.activity.MainActivity
import com.renlelia.liantao.module.setting.MessageActivity
import com.renlelia.liantao.module.security.ModifyManagerPasswordActivity
import com.renlelia.liantao.module.msg.MsgActivity
import com.renlelia.liantao.module.msg.MsgCommissionActivity
import com.renlelia.liantao.module.order.MyOrderActivity
import com.renlelia.liantao.module.order.MyOrderRetrieveOrderActivity
import com.renlelia.liantao.module.note.NoteActivity
import com.renlelia.liantao.module.login.PhoneLoginActivity
import com.renlelia.liantao.module.pingduoduo.PingduoduoActivity
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.renlelia.liantao.module.pingduoduo.PingduoduoShowActivity
import com.renlelia.liantao.module.pinkage.PinkageActivity
import com.renlelia.liantao.module.problem.ProblemDetailActivity
import com.renlelia.liantao.module.login.QRCodeScanActivity
import com.renlelia.liantao.module.home.activity.ReadRecordListActivity
import com.renlelia.liantao.module.home.activity.ReadRecordList2Activity
import com.renlelia.liantao.module.comm.ResultActivity
import com.renlelia.liantao.module.rights.RightsActivity
import com.renlelia.liantao.module.save.SaveActivity
import com.renlelia.liantao.module.search.SearchActivity
import com.renlelia.liantao.module.seckill.SeckillActivity
import com.renlelia.liantao.module.security.SecurityActivity
import com.renlelia.liantao.module.security.SecurityTeamActivity
import com.renlelia.liantao.module.setting.SettingActivity
import com.renlelia.liantao.module.goods.ShareActivity
import com.renlelia.liantao.module.task.ShareValueActivity
import com.renlelia.liantao.module.task.taskticket.TaskTicketActivity
import com.renlelia.liantao.module.task.team.TeamActivity
import com.renlelia.liantao.module.task.team.TeamSearchActivity
import com.renlelia.liantao.module.tmall.TmallInternationalActivity
import com.renlelia.liantao.module.tmall.TmallSupermarketActivity
import com.renlelia.liantao.module.trail.TrailActivity
import com.renlelia.liantao.module.goods.ViewGoodsActivity
import com.renlelia.liantao.module.login.VerificationCodeActivity
import com.renlelia.liantao.module.verify.UserOrderListActivity
import com.renlelia.liantao.module.wallet.WalletActivity
import com.renlelia.liantao.module.wallet.WalletListActivity
import com.renlelia.liantao.module.wallet.WalletListDetailActivity
import com.renlelia.liantao.module.withdrawal.WalletWithdrawalActivity
import com.renlelia.liantao.module.wallet.WithdrawalCCQListDetailActivity
import com.renlelia.liantao.module.withdrawal.WithdrawalEditAccountActivity
import com.renlelia.liantao.module.wallet.WithdrawalListDetailActivity
import com.renlelia.liantao.module.withdrawal.WithdrawalResutActivity
import com.renlelia.liantao.module.security.ModifyPhoneActivity
import com.renlelia.liantao.module.security.ModifyLoginPasswordActivity
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.TaobaoWebViewActivity
import com.renlelia.liantao.module.goods.GoodsDetailActivity
import com.renlelia.liantao.gaodeng.GaoDengWebViewActivity
import org.greenrobot.eventbus.EventBus
import java.net.URLEncoder

/** Opens the app's screens; H5 pages use the config link table (relative to HTTP_HOST) with a default path. */
object ActivityHelper {

    private fun go(ctx: Context?, cls: Class<*>, init: Intent.() -> Unit = {}) {
        ctx ?: return
        val intent = Intent(ctx, cls).apply(init)
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    private fun links(): ConfigBean.LinksConfigBean? = THZApplication.instance?.getConfigBean()?.linksConfig

    private fun h5(path: String?): String = "${HostContext.HTTP_HOST}/${path.orEmpty().trimStart('/')}"

    private fun web(ctx: Context?, title: String, path: String?) = startWebViewActivity(ctx, WebViewActivity.ACTION_URL, title, null, h5(path))

    private fun withdraw(ctx: Context?, type: String?) = ctx?.let { WalletWithdrawalActivity.startActivity(it, type) }

    @JvmStatic @JvmOverloads
    fun startWebViewActivity(context: Context?, shareType: String, title: String?, content: String?, url: String?, toolBarColor: String? = null, showShare: Boolean = false) =
        go(context, WebViewActivity::class.java) {
            action = shareType
            putExtra(WebViewActivity.EXTRA_WEB_TITLE, title)
            putExtra(WebViewActivity.EXTRA_WEB_TEXT, content)
            putExtra(WebViewActivity.EXTRA_WEB_URL, url)
            putExtra(WebViewActivity.EXTRA_TOOLBAR_COLOR, toolBarColor)
            putExtra(WebViewActivity.EXTRA_SHOW_SHARE, showShare)
        }

    /** shopId is handed to the page as its toolbar colour (the only non-null value callers pass is a colour). */
    @JvmStatic @JvmOverloads
    fun startTaobaoWebViewActivity(context: Context?, shareType: String, title: String?, content: String?, url: String?, shopId: String?, kzUrl: String? = null) =
        go(context, TaobaoWebViewActivity::class.java) {
            action = shareType
            putExtra(TaobaoWebViewActivity.EXTRA_WEB_TITLE, title)
            putExtra(TaobaoWebViewActivity.EXTRA_WEB_TEXT, content)
            putExtra(TaobaoWebViewActivity.EXTRA_WEB_URL, url)
            putExtra(TaobaoWebViewActivity.EXTRA_TOOLBAR_COLOR, shopId)
            putExtra(TaobaoWebViewActivity.EXTRA_KZ_URL, kzUrl)
        }

    @JvmStatic fun getUserAgreemen(): String = h5(links()?.protocolUser ?: "h5/app/protocol_user")
    @JvmStatic fun getPolicy(): String = h5(links()?.protocolPrivacy ?: "h5/app/protocol_privacy")
    @JvmStatic fun openUuserAgreement(ctx: Context?) = startWebViewActivity(ctx, WebViewActivity.ACTION_URL, "用户协议", null, getUserAgreemen())
    @JvmStatic fun openPolicy(ctx: Context?) = startWebViewActivity(ctx, WebViewActivity.ACTION_URL, "隐私政策", null, getPolicy())
    @JvmStatic fun openRebateRules(ctx: Context?) = web(ctx, "返利规则", links()?.rebateRule ?: "h5/app/rebate_rule")
    @JvmStatic fun openShareTutorial(ctx: Context?) = web(ctx, "分享教程", links()?.shareStep ?: "h5/app/share_step")
    @JvmStatic fun openActiveRules(ctx: Context?) = web(ctx, "活跃度规则", links()?.guideLiveness ?: "h5/app/guide_liveness")
    @JvmStatic fun openLTSharesRule(ctx: Context?) = web(ctx, "链淘宝规则", links()?.guideCcq ?: "h5/app/guide_ccq")
    @JvmStatic fun openTaskTicketRuleActivity(ctx: Context?) = web(ctx, "任务券规则", links()?.guideTaskCoupon ?: "h5/app/guide_task_coupon")
    @JvmStatic fun oepnShareValueRule(ctx: Context?) = web(ctx, "分享值规则", links()?.guideShare ?: "h5/app/guide_share")
    @JvmStatic fun openContributionRulesActivity(ctx: Context?) = web(ctx, "贡献值规则", links()?.guideContribution ?: "h5/app/guide_contribution")
    @JvmStatic fun openCityPartnerProtocol(ctx: Context?) = web(ctx, "城市合伙人协议", links()?.partnerEquityCity ?: "h5/app/partner_equity_city")
    @JvmStatic fun openNewbieguideActivity(ctx: Context?) = web(ctx, "新手引导", links()?.noviceGuide ?: "h5/app/novice_guide")
    @JvmStatic fun openGuiderActivity(ctx: Context?) = openNewbieguideActivity(ctx)
    @JvmStatic fun openAppRealNameActivity(ctx: Context?) = web(ctx, "实名教程", links()?.appRealNameStep ?: "h5/app/real_name_step")
    @JvmStatic fun openRightsH5Activity(ctx: Context?) = web(ctx, "我的权益", links()?.myEquity ?: "h5/app/my_equity")
    @JvmStatic fun openPromotional(ctx: Context?) = web(ctx, "淘宝授权", links()?.protocolTaobao ?: "h5/app/protocol_taobao")
    @JvmStatic fun openGroupGuidelinesActivity(ctx: Context?) = web(ctx, "拼团须知", links()?.groupBooking ?: "h5/app/group_booking")
    @JvmStatic fun openInvitationStrategyActivity(ctx: Context?) = web(ctx, "邀请攻略", links()?.icode ?: "h5/app/icode")
    @JvmStatic fun openSettlementAgreement(ctx: Context?) = web(ctx, "结算协议", "h5/app/settlement_agreement")
    @JvmStatic fun openStoreJoinGuide(ctx: Context?) = web(ctx, "入驻指南", "h5/app/store_join_guide")
    @JvmStatic fun openBusinessGuide(ctx: Context?) = web(ctx, "商家指南", "h5/app/business_guide")
    @JvmStatic fun openactiveIndex(ctx: Context?) = web(ctx, "活跃指数规则", "h5/app/active_index")

    /** The page signs through the JS bridge (/city/partner/setUserSign) and returns RESULT_OK. */
    @JvmStatic fun openPartnerProtocol(fragment: Fragment, requestCode: Int) {
        val ctx = fragment.context ?: return
        fragment.startActivityForResult(Intent(ctx, WebViewActivity::class.java).apply {
            action = WebViewActivity.ACTION_URL
            putExtra(WebViewActivity.EXTRA_WEB_TITLE, "城市合伙人协议")
            putExtra(WebViewActivity.EXTRA_WEB_URL, h5(links()?.partnerEquityCity ?: "h5/app/partner_equity_city"))
        }, requestCode)
    }

    /** Third-party payout partner's page (the same H5 host the withdrawal sign-up opens). */
    @JvmStatic fun openPartnerActivity(ctx: Context?) = ctx?.let { GaoDengWebViewActivity.startActivity(it, HostContext.HTTP_CURRENT_GAO_DENG_H5) }

    /** Asks the backend for a goods link and hands its reply to [open]; a refusal shows the server's message. */
    private fun requestLink(ctx: Context?, api: String, params: Map<String, String?>, open: (Context, Response) -> Unit) {
        ctx ?: return
        THZRequestImpl(HostContext.HTTP_HOST, api, ctx).apply {
            params.forEach { (key, value) -> value?.let { addParam(key, it) } }
            requestListener = object : THZRequestListener {
                override fun onStart(request: THZRequest?) {}
                override fun onError(request: THZRequest?, e: Exception?) {}
                override fun onResponse(request: THZRequest, response: THZResponse) {
                    val rep = try { Gson().fromJson(response.result, Response::class.java) } catch (e: Exception) { null } ?: return
                    if (rep.code == WebAPI.SUCCESSFUL_CODE) open(ctx, rep) else ToastUtils.showShort(rep.msg)
                }
            }
            executeGetRequest()
        }
    }

    /** JD goods through the backend's union link, as the favourites open them: in JD (Kepler) when installed, else in the web view. */
    @JvmStatic fun openJingdongGoodsDetailActivity(ctx: Context?, itemId: String?) =
        requestLink(ctx, "/jd/goods/byunionid", mapOf("materialId" to itemId?.let { URLEncoder.encode(it) })) { c, rep ->
            val url = Gson().fromJson(rep.data, String::class.java)
            if (SystemApplicationUtil.isInstallJingdong(c)) {
                KeplerApiManager.getWebViewService().openAppWebViewPage(c, url, KeplerAttachParameter(), OpenAppAction { _, _ -> })
            } else {
                startWebViewActivity(c, WebViewActivity.ACTION_URL, "京东", null, url)
            }
        }

    /** PDD goods through the backend's promotion link: in the pinduoduo:// scheme when installed, else shortUrl in the web view. */
    @JvmStatic fun openPingduoduoGoodsDetailActivity(ctx: Context?, itemId: String?) =
        requestLink(ctx, "/pdd/item/promotionurl/generate", mapOf("goodId" to itemId)) { c, rep ->
            val bean = Gson().fromJson(rep.data, PromotionUrlGenerateBean::class.java)
            if (SystemApplicationUtil.isInstallPinduoduo(c)) {
                c.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("pinduoduo://com.xunmeng.pinduoduo/" + bean.mobileShortUrl)))
            } else {
                startWebViewActivity(c, WebViewActivity.ACTION_URL, "详情", null, bean.shortUrl)
            }
        }

    /** Screens of SDKs/content this build does not have: tell the user instead. */
    private fun unavailable() = ToastUtils.showShort("暂未开放")
    @JvmStatic fun openPlayVideoActivity(ctx: Context?, title: String?) = unavailable()
    @JvmStatic fun openSchoolSearch(ctx: Context?) = unavailable()
    @JvmStatic fun openNewsMain(ctx: Context?, id: String, scene: String, dayIncomeNum: Int, countDown: Int) = unavailable()

    @JvmStatic fun openActivity(ctx: Context?, cls: Class<*>) = go(ctx, cls)
    @JvmStatic fun openMainActivity(ctx: Context?, backHome: Boolean) {
        if (backHome) EventBus.getDefault().post(MainTabBean(MainTabBean.TAB_HOME))
        go(ctx, MainActivity::class.java) { if (backHome) addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP) }
    }
    @JvmStatic fun openLoginActivity(ctx: Context?) = go(ctx, LoginActivity::class.java)
    @JvmStatic fun openAccountLoginActvity(ctx: Context?) = go(ctx, AccountLoginActivity::class.java)
    @JvmStatic fun openPhoneLoginActivity(ctx: Context?, title: String?) = ctx?.let { PhoneLoginActivity.startActivity(it, title) }
    @JvmStatic fun openVerificationCode(ctx: Context?, phone: String, isBindPhone: Boolean, areaCode: String?) = ctx?.let { VerificationCodeActivity.startActivity(it, phone, isBindPhone, areaCode) }
    @JvmStatic fun openBindInviteActivity(ctx: Context?) = go(ctx, BindInviteActivity::class.java)
    @JvmStatic fun openQRCodeActivity(activity: Activity, requestCode: Int) = QRCodeScanActivity.startActivity(activity, requestCode)
    @JvmStatic fun openAboutActivity(ctx: Context?) = go(ctx, AboutActivity::class.java)
    @JvmStatic fun openSettingActivity(ctx: Context?) = go(ctx, SettingActivity::class.java)
    @JvmStatic fun openMessageActivity(ctx: Context?) = go(ctx, MessageActivity::class.java)
    @JvmStatic fun openModifyNicknameActivity(ctx: Context?) = go(ctx, ModifyNicknameActivity::class.java)
    @JvmStatic fun openSecurity(ctx: Context?) = go(ctx, SecurityActivity::class.java)
    @JvmStatic fun openSecurityTeamActivity(ctx: Context?) = go(ctx, SecurityTeamActivity::class.java)
    @JvmStatic fun openAuthActivity(ctx: Context?) = go(ctx, AuthActivity::class.java)
    @JvmStatic fun openAuthServiceActivity(ctx: Context?, name: String, idCard: String) = ctx?.let { AuthServiceActivity.startActivity(it, name, idCard) }
    @JvmStatic fun openAuthServiceResultActivity(ctx: Context?) = ctx?.let { AuthServiceResultActivity.startActivity(it) }
    @JvmStatic fun openBindAlipayActivity(ctx: Context?) = go(ctx, BindAlipayActivity::class.java)
    @JvmStatic fun openBindBankCardActivity(ctx: Context?) = go(ctx, BindBankCardActivity::class.java)
    @JvmStatic fun openModifyManagerPassword(ctx: Context?) = go(ctx, ModifyManagerPasswordActivity::class.java)
    @JvmStatic fun openResultActivity(ctx: Context?, title: String, content: String) = ctx?.let { ResultActivity.startActivity(it, title, content) }
    @JvmStatic fun openContactActivity(ctx: Context?, userBase: UserBean?) = go(ctx, ContactActivity::class.java)
    @JvmStatic fun openFeedbackActivity(ctx: Context?) = go(ctx, FeedbackActivity::class.java)
    @JvmStatic fun openFeedbackResultActivity(ctx: Context?) = go(ctx, FeedbackResultActivity::class.java)
    @JvmStatic fun openProblemDetailActivity(ctx: Context?, data: SysCommonQuestionTypeBean.SysCommonQuestion) = ctx?.let { ProblemDetailActivity.startActivity(it, data) }
    @JvmStatic fun openSaveActivity(ctx: Context?) = go(ctx, SaveActivity::class.java)

    @JvmStatic fun openSearchActivity(ctx: Context?, key: String?, platform: String?) = ctx?.let { SearchActivity.startActivity(it, key, platform) }
    @JvmStatic fun openCategoryActivity(ctx: Context?, category: String?) = ctx?.let { CategoryActivity.startActivity(it, category) }
    @JvmStatic fun openGoodsDetailActivity(ctx: Context?, goodsId: String?) = ctx?.let { GoodsDetailActivity.startActivity(it, goodsId.orEmpty()) }
    @JvmStatic fun openGoodsDetailActivity(ctx: Context?, bean: TaobaoItemSearchVoBean?) = ctx?.let { c -> bean?.let { GoodsDetailActivity.startActivity(c, it) } }
    @JvmStatic fun openGoodsDetailActivity(ctx: Context?, bean: TaobaoItemBean?) = ctx?.let { c -> bean?.let { GoodsDetailActivity.startActivity(c, it) } }
    /** Ad goods: the detail screen loads everything from the item id. */
    @JvmStatic fun openGoodsDetailActivity(ctx: Context?, itemUrl: String?, title: String?, itemId: String?, shopId: String?, price: String?, pic: String?, type: String?,
                                           couponUrl: String?, couponMoney: String?, sellerNick: String?, return_data: String?, shopCategory: String?,
                                           record_position: String?, good_source: Int) = openGoodsDetailActivity(ctx, itemId)
    @JvmStatic fun openShareActivity(ctx: Context?, goodsId: String?) = ctx?.let { ShareActivity.startActivity(it, goodsId.orEmpty()) }
    @JvmStatic fun openViewGoodsActivity(ctx: Context?) = go(ctx, ViewGoodsActivity::class.java)
    @JvmStatic fun openImageActivity(ctx: Context?, position: Int, urls: List<String?>?) = go(ctx, ImageActivity::class.java) {
        putExtra(ImageActivity.POSITION, position)
        putStringArrayListExtra(ImageActivity.URLS, ArrayList(urls.orEmpty().map { it.orEmpty() }))
    }
    @JvmStatic fun openCollectionActivity(ctx: Context?) = go(ctx, CollectionActivity::class.java)
    @JvmStatic fun openTrailActivity(ctx: Context?) = go(ctx, TrailActivity::class.java)
    @JvmStatic fun openSeckillActivity(ctx: Context?, time: String?) = ctx?.let { SeckillActivity.startActivity(it, time) }
    @JvmStatic fun openPinkage(ctx: Context?) = ctx?.let { PinkageActivity.startActivity(it, false) }
    @JvmStatic fun openTaobaoActivity(ctx: Context?) = openCategoryActivity(ctx, null)
    @JvmStatic fun openTmallSupermarketActivity(ctx: Context?) = go(ctx, TmallSupermarketActivity::class.java)
    @JvmStatic fun openTmallInternationalActivity(ctx: Context?) = go(ctx, TmallInternationalActivity::class.java)
    @JvmStatic fun openJingdongActvity(ctx: Context?) = go(ctx, JingdongActivity::class.java)
    @JvmStatic fun openPingduoduoActvity(ctx: Context?) = go(ctx, PingduoduoActivity::class.java)
    @JvmStatic fun openPingduoduoShowActvity(ctx: Context?) = go(ctx, PingduoduoShowActivity::class.java)
    @JvmStatic fun openCtripActivity(ctx: Context?) = go(ctx, CtripActivity::class.java)
    @JvmStatic fun openEveryDayHotActivity(ctx: Context?) = ctx?.let { MsgCommissionActivity.startDayHotActivity(it) }
    @JvmStatic fun openCommissionActivity(ctx: Context?) = go(ctx, CommissionActivity::class.java)
    @JvmStatic fun openRightsActivity(ctx: Context?) = go(ctx, RightsActivity::class.java)
    @JvmStatic fun openInviteActivity(ctx: Context?) = go(ctx, InviteActivity::class.java)

    @JvmStatic fun openMyOrderActivity(ctx: Context?, index: Int) = ctx?.let { MyOrderActivity.startActivity(it, "0", index) }
    @JvmStatic fun openFansOrderActivity(ctx: Context?) = ctx?.let { MyOrderActivity.startActivity(it, "1") }
    @JvmStatic fun openRetrieveOrder(ctx: Context?) = go(ctx, MyOrderRetrieveOrderActivity::class.java)
    @JvmStatic fun openVerifyActivity(ctx: Context?, orderType: String) = ctx?.let { UserOrderListActivity.startActivity(it, orderType) }
    @JvmStatic fun openMsgActivity(ctx: Context?) = go(ctx, MsgActivity::class.java)
    @JvmStatic fun openMsgCommissionActivity(ctx: Context?, bean: MessageTypeBean) = ctx?.let { MsgCommissionActivity.startActivity(it, bean) }

    @JvmStatic fun openFansActivity(ctx: Context?) = go(ctx, FansActivity::class.java)
    @JvmStatic fun openFansSearchActivity(ctx: Context?) = go(ctx, FansSearchActivity::class.java)
    @JvmStatic fun openTeamActivity(ctx: Context?) = go(ctx, TeamActivity::class.java)
    @JvmStatic fun openTeamSearchActivity(ctx: Context?) = ctx?.let { TeamSearchActivity.startActivity(it) }
    @JvmStatic fun openActiveActivity(ctx: Context?) = go(ctx, ActiveActivity::class.java)
    @JvmStatic fun openLTSharesActivity(ctx: Context?) = ctx?.let { LTSharesActivity.startActivity(it) }
    @JvmStatic fun openShareValueActivity(ctx: Context?) = go(ctx, ShareValueActivity::class.java)
    @JvmStatic fun openTaskTicketActivity(ctx: Context?) = go(ctx, TaskTicketActivity::class.java)
    @JvmStatic fun openReadRecordList(ctx: Context?) = ctx?.let { ReadRecordListActivity.startActivity(it) }
    @JvmStatic fun openReadRecordList2(ctx: Context?) = ctx?.let { ReadRecordList2Activity.startActivity(it) }
    @JvmStatic fun openNoteActivity(ctx: Context?) = go(ctx, NoteActivity::class.java)
    @JvmStatic fun openCityPartner(ctx: Context?) = go(ctx, CityPartnerActivity::class.java)
    @JvmStatic fun openCityPartnerDataListActivity(ctx: Context?, areaId: String) = ctx?.let { CityPartnerDataListActivity.startActivity(it, areaId) }
    @JvmStatic fun openCityPartnerListActivity(ctx: Context?) = ctx?.let { CityPartnerListActivity.startActivity(it, 0) }
    @JvmStatic fun openCityPartnerListDetailActivity(ctx: Context?, title: String?, serialNum: String?, time: String?) =
        ctx?.let { CityPartnerListDetailActivity.startActivity(it, title.orEmpty(), serialNum.orEmpty(), time.orEmpty()) }
    @JvmStatic fun openCityPeopleCount(ctx: Context?) = go(ctx, CityPeopleCountActivity::class.java)

    @JvmStatic fun openWalletActivity(ctx: Context?, index: String) = ctx?.let { WalletActivity.startActivity(it, index) }
    @JvmStatic fun openWalletListActivity(ctx: Context?, index: Int) = ctx?.let { WalletListActivity.startActivity(it, index) }
    @JvmStatic fun openWalletListDetailActivity(ctx: Context?, bean: UserCommissionRecordBean?) = ctx?.let { c -> bean?.let { WalletListDetailActivity.startActivity(c, it) } }
    @JvmStatic fun openWalletListDetailActivity(ctx: Context?, bean: UserWithdrawBean?) = ctx?.let { c -> bean?.let { WalletListDetailActivity.startActivity(c, it) } }
    @JvmStatic fun openWithdrawalListDetailActivity(ctx: Context?, bean: UserCcqRecordBean?) = ctx?.let { c -> bean?.let { WithdrawalListDetailActivity.startActivity(c, it) } }
    @JvmStatic fun openWithdrawalCCQListDetailActivity(ctx: Context?, bean: UserCcqRecordBean?) = ctx?.let { c -> bean?.let { WithdrawalCCQListDetailActivity.startActivity(c, it) } }
    @JvmStatic fun openWithdrawalEditAccountActivity(ctx: Context?) = go(ctx, WithdrawalEditAccountActivity::class.java)
    @JvmStatic fun openWithdrawalResultActivity(ctx: Context?, bean: WithdrawalResutActivity.WithdrawalResut) = ctx?.let { WithdrawalResutActivity.startActivity(it, bean) }
    @JvmStatic fun openWalletWithdrawalActivity(ctx: Context?) = withdraw(ctx, null)
    @JvmStatic fun openTaobaoWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_TAOBAO)
    @JvmStatic fun openRewardWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_JILI)
    @JvmStatic fun openSelfWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_SELF)
    @JvmStatic fun openStreetWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_STREET)
    @JvmStatic fun openBoxWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_BOX)
    @JvmStatic fun openBillWithdrawActivity(ctx: Context?) = withdraw(ctx, WalletWithdrawalActivity.TYPE_STORE)
}

/* Zero-argument forms used by SecurityActivity. */
fun Activity.openAuthActivity() = ActivityHelper.openAuthActivity(this)
fun Activity.openBindAlipayActivity() = ActivityHelper.openBindAlipayActivity(this)
fun Activity.openModifyManagerPassword() = ActivityHelper.openModifyManagerPassword(this)
fun Activity.openSecurityTeamActivity() = ActivityHelper.openSecurityTeamActivity(this)
fun Activity.openModifyPhoneActivity() = startActivity(Intent(this, ModifyPhoneActivity::class.java))
fun Activity.openeModifyLoginPassword() = startActivity(Intent(this, ModifyLoginPasswordActivity::class.java))
