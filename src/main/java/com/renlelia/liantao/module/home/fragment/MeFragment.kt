/*
 * Renders the user's profile page: header, commission totals, ad banner, membership grade and many
 * navigation entries, most of them gated by preCheckLogin. The user-event LiveData from
 * UserManager drives showUserData, which rearranges the header layout, stores the user in
 * mUserBean and then requests the equity-card grade. Every network reply comes back through
 * onResponseSuccess, onRequestFailed or onError, and each picks its branch by matching the request
 * path. isCreatedView and myIsVisibleToUser decide when setUserVisibleHint and onResume may
 * refresh. Two flows chain across callbacks: WeChat binding (click, local broadcast, POST, user
 * reload) and city partner (count, sign status, then the partner page or the protocol page with
 * request code 321).
 */
package com.renlelia.liantao.module.home.fragment

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.LocalBroadcastManager
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.entitlementcard.EntitlementCardResponse
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserLtcPrivilege
import com.renlelia.liantao.business.model.user.UserOrderCommissionVoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.openAd
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserEvent
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.coupon.MyCouponActivity
import com.renlelia.liantao.module.goods.PrivilegedDetailActivity
import com.renlelia.liantao.module.home.activity.StoreCenterActivity
import com.renlelia.liantao.module.seckill.OrderSeckillListActivity
import com.renlelia.liantao.module.task.CityNoteDialog
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.HostContext
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.youth.banner.loader.ImageLoader

import kotlinx.android.synthetic.main.home_fragment_me.*

import java.util.ArrayList
import com.renlelia.liantao.module.WebViewActivity

class MeFragment : THZBaseFragment() {

    /**
     * Set once views exist; setUserVisibleHint and onResume check it so they neither touch views
     * nor send requests before onViewCreated has run.
     */
    private var isCreatedView = false
    /**
     * Last ad list parsed from "/home/user/ad"; the banner click listener indexes it by position,
     * so it must hold the same list that was passed to ivBanner.update.
     */
    private var adList: List<HomeAdBean>? = null
    private var userEvent: MutableLiveData<UserEvent>? = null
    private var observer: Observer<UserEvent>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCreatedView = true
        setStatusBarDarkMode()
        userEvent = UserManager.getUserEvent()
        // Each user event stops any pull-to-refresh spinner and re-renders the profile; a null
        // event or user goes through showUserData(null), which shows the signed-out layout.
        observer = Observer<UserEvent> { userEvent ->
            refreshLayout.isRefreshing = false
            showUserData(userEvent?.user)
        }
        // The receiver is matched on this same action string, registered here and unregistered in
        // onDestroy.
        val intentFilter = IntentFilter("com.renlelia.liantaoaction_wx_auth_succes")
        context?.run {
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter)
        }
        // Bound to viewLifecycleOwner, so the observer detaches when the view is destroyed while
        // the fragment instance lives on.
        observer?.let {
            userEvent?.observe(viewLifecycleOwner, it)
        }

        // When signed out nothing is requested, so no response callback would ever arrive; the
        // spinner is stopped directly or it would keep spinning.
        refreshLayout.setOnRefreshListener {
            if(UserManager.isLogin()) {
                userViewModel.updateUserBean()
                requestOrder()
                userViewModel.updatePrivilege()
            } else {
                refreshLayout.isRefreshing = false
            }
        }

        // The loader and click listener are installed before getCentralAD runs further down, so
        // they are ready when the ads arrive.
        initBanner()

        // mUserBean is still null at this point, so a signed-in user first gets the non-partner
        // layout until the first user event reaches showUserData.
        showTopAreaView()

        // Below 10 px the floating header is hidden. Above that its alpha grows linearly: scrollY
        // 150 gives 0.5, and from 300 upward the value is at least 1.0, which is full opacity.
        scrollview.setOnScrollChangeListener { _: NestedScrollView?, _: Int, scrollY: Int, _: Int, _: Int ->
            if (scrollY < 10) {
                flTopArea.setVisibleOrGone(false)
            } else {
                flTopArea.setVisibleOrGone(true)
                flTopArea.alpha = scrollY / 300f
            }
        }

        // Copies the invite code of the last shown user; nothing happens if no user has been shown
        // yet.
        tvCopyInviteCode.preCheckLogin {
            mUserBean?.let {
                ClipboardUtils.copyText(it.inviteCode)
                ToastUtils.showShort("复制成功")
            }
        }
        // Uses a plain click listener rather than preCheckLogin because this area is the entry to
        // login for signed-out users.
        llLogoutArea.setOnClickListener {
            ActivityHelper.openLoginActivity(context)
        }

        llSelfSupportOrder.preCheckLogin {
            OrderSeckillListActivity.startActivity(requireContext(), 3)
        }
        ivHead.preCheckLogin {
            ActivityHelper.openSettingActivity(context)
        }
        // The second argument differs per entry: 0 for this area and for the all-orders text, then
        // 1, 2 and 3 for the payment, complete and failure texts.
        llOrderArea.preCheckLogin {
            ActivityHelper.openMyOrderActivity(context, 0)
        }
        tvAllOrder.preCheckLogin {
            ActivityHelper.openMyOrderActivity(context, 0)
        }
        tvPayment.preCheckLogin {
            ActivityHelper.openMyOrderActivity(context, 1)
        }
        tvComplete.preCheckLogin {
            ActivityHelper.openMyOrderActivity(context, 2)
        }
        tvFailure.preCheckLogin {
            ActivityHelper.openMyOrderActivity(context, 3)
        }
        llInviter.preCheckLogin {
            ActivityHelper.openInviteActivity(context)
        }
        tvCollection.preCheckLogin {
            ActivityHelper.openCollectionActivity(context)
        }
        tvFootprint.preCheckLogin {
            ActivityHelper.openTrailActivity(context)
        }
        tvRetrieveOrder.preCheckLogin {
            ActivityHelper.openRetrieveOrder(context)
        }
        tvTaoBaoAuthorization.preCheckLogin {
            ActivityHelper.openPromotional(context)
        }
        tvProblem.preCheckLogin {
            // With a configured faq path the URL is HTTP_HOST + "/" + path, so a path of "h5/faq"
            // gives "<host>/h5/faq"; with no config, or no faq entry, the fallback
            // "<host>/h5/app/faq" is used.
            val url = THZApplication.getInstance()?.configBean?.linksConfig?.faq?.let {
                StringBuilder().append(HostContext.HTTP_HOST).append("/")
                        .append(it)
                        .toString()
            }
            ActivityHelper.startWebViewActivity(context, WebViewActivity.ACTION_URL, "常见问题",null, url ?: HostContext.HTTP_HOST + "/h5/app/faq")
        }
        tvContact.preCheckLogin {
            StoreCenterActivity.startActivity(requireContext())
        }
        tvFeedback.preCheckLogin {
            ActivityHelper.openFeedbackActivity(context)
        }
        tvSetting.preCheckLogin {
            ActivityHelper.openSettingActivity(context)
        }
        llFansOrder.preCheckLogin {
            ActivityHelper.openFansOrderActivity(context)
        }
        stBindWechat.preCheckLogin {
            // The marker is set before starting auth so the broadcast receiver binds only the auth
            // results that this entry started.
            WeiXinApi.WX_CURRENT_INTENT = "USER_INFO"
            WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
        }

        // Starts the city-partner chain: the count request, then the sign-status request, then
        // either the partner page or the protocol page.
        tvCity.preCheckLogin {
            getCityPartnerCount()
        }
        llPriceArea.preCheckLogin {
            ActivityHelper.openNoteActivity(context)
        }
        llStart.preCheckLogin {
            ActivityHelper.openTeamActivity(context)
        }
        tvMember.preCheckLogin {
           ActivityHelper.openRightsActivity(context)
        }

        // The privilege and grade observers are attached only here, so they exist only when the
        // view was created while signed in. updatePrivilege runs after both observers are
        // attached.
        if(UserManager.isLogin()) {
            userViewModel.updateUserBean()
            requestOrder()
            //特权未过期时显示特权入口
            userViewModel.userLtcPrivilege.observe(viewLifecycleOwner, Observer {
                // The click listener captures the privilege from this emission, so the detail page
                // opens with the latest tradeId, or an empty string when it is null.
                if (isPrivilegedUser(it)) {
                    tvPrivilege.setVisibleOrGone(true)
                    tvPrivilege.setOnClickListener { _ ->
                        PrivilegedDetailActivity.start(requireContext(), "我的特权", it?.tradeId
                                ?: "")
                    }
                } else {
                    tvPrivilege.setVisibleOrGone(false)
                }
            })
            //我的权益显示星推客
            userViewModel.userGrade.observe(viewLifecycleOwner, Observer {
                // tvMember is also written by updateEntitlement; whichever of the two runs last
                // decides the shown text.
                tvMember.text = it?.starExpertIdName ?: ""
            })
            userViewModel.updatePrivilege()
        }

        tvMember.preCheckLogin {
            ActivityHelper.openRightsActivity(context)
        }

        //人工客服
        llManualCustomerService.setOnClickListener {
            ActivityHelper.openContactActivity(it.context, UserManager.getUser()?.userBase)
        }
        //购物省钱
        rlShoppingSavesMoney.setOnClickListener {
            ActivityHelper.openSaveActivity(it.context)
        }
        //新手引导
        llNoviceGuide.setOnClickListener {
            ActivityHelper.openNewbieguideActivity(it.context)
        }
        //实名教程
        llRealNameTutorial.setOnClickListener {
            ActivityHelper.openAppRealNameActivity(it.context)
        }
        //获取中心类型广告
        getCentralAD()
        //核销订单
        llVerifyOrder.setOnClickListener {
            // The string argument selects the verification mode: "NORMAL" here and "GROUP" for the
            // group-order entry below.
            ActivityHelper.openVerifyActivity(it.context, "NORMAL")
        }
        //拼团核销订单
        llGroupOrder.setOnClickListener {
            ActivityHelper.openVerifyActivity(it.context, "GROUP")
        }
        // Looked up with a nullable result, so a layout without llMyVoucher simply gets no
        // listener.
        view.findViewById<LinearLayout>(R.id.llMyVoucher)?.setOnClickListener {
            MyCouponActivity.start(mActivity)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 321 is the request code passed to openPartnerProtocol when the user has not signed yet;
        // only a RESULT_OK return goes on to open the city partner page.
        if (requestCode == 321 && resultCode == Activity.RESULT_OK) {
            ActivityHelper.openCityPartner(context)
        }
    }

    /**
     * Dispatches on the request path; a path with no matching branch only gets the base-class
     * handling.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/order/income/order/plus")) {
            // A parse failure is reported to CrashReport with the response code, msg, exception
            // message and raw data. The fallback is an instance made with its no-argument
            // constructor, and any null amount then displays as "0.00".
            val orderCommissionVoBean: UserOrderCommissionVoBean = try {
                Gson().fromJson(response.data, UserOrderCommissionVoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308);
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e));
                e.printStackTrace()
                UserOrderCommissionVoBean::class.java.newInstance()
            }
            tvMonthCommission?.text = orderCommissionVoBean.monthTotalCommissionFee ?: "0.00"
            tvTodayCommission?.text = orderCommissionVoBean.todayTotalCommissionFee ?: "0.00"
            tvCommission?.text = orderCommissionVoBean.totalCommissionFeeAll ?: "0.00"
            // The spinner stops when this reply arrives, and also whenever a user event arrives
            // through the observer.
            refreshLayout.isRefreshing = false
        }else if(request.matchGet("/home/user/ad")) {
            // Parsed as a list through ParameterizedTypeImpl; on failure an empty list is used,
            // which hides the banner below.
            val adList: List<HomeAdBean> = try {
                Gson().fromJson(response?.data, ParameterizedTypeImpl(HomeAdBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308);
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e));
                e.printStackTrace()
                ArrayList()
            }
            // Stored before update so that banner click positions index the same list the banner
            // shows.
            this.adList = adList
            ivBanner?.setVisibleOrGone(adList.isNotEmpty())
            ivBanner?.update(adList)
        }else if(request.matchPost("/user/binding/wechat")) {
            // Reloading the user sends a new user event, and showUserData then re-checks openid to
            // decide whether the bind entry stays visible.
            userViewModel.updateUserBean()
        }else if(request.matchGet("/city/partner/getCityPartnerCount")) {
            // A count above 0 goes on to the sign-status check; 0 or less shows the failure dialog
            // instead.
            val cityPartnerCount = response.parseObject(Int::class.java)
            if (cityPartnerCount > 0) {
                getCityPartnerGetUserIsSign()
            } else {
                showCityFailedDialog()
            }
        }else if(request.matchGet("/city/partner/getUserIsSign")) {
            // true opens the partner page directly; false opens the protocol page with request
            // code 321, and onActivityResult continues from there.
            val isSigned: Boolean = response.parseObject(Boolean::class.java)
            if (isSigned) {
                ActivityHelper.openCityPartner(context)
            } else {
                //跳转到签署协议页面
                ActivityHelper.openPartnerProtocol(this, 321)
            }
        }else if(request.matchGet("/equityCard/grade")){
            // A parse failure yields an empty list. The loop then keeps the first card whose
            // cardType is "1", or null if there is none, and null makes updateEntitlement fall
            // back to the user's own grade name.
            val gradeList: MutableList<EntitlementCardResponse> = try {
                Gson().fromJson(response?.data,
                        ParameterizedTypeImpl(EntitlementCardResponse::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response?.code},msg:${response?.msg},eMessage:${e.message},data:${response?.data}", e))
                e.printStackTrace()
                ArrayList()
            }
            var gradeResponse: EntitlementCardResponse? = null
            for (response in gradeList) {
                if(response.cardType == "1"){
                    gradeResponse = response
                    break
                }
            }
            updateEntitlement(gradeResponse)
            return
        }
    }

    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        if (request?.matchGet("/order/income/order/plus") == true) {
        } else if (request?.matchGet("/equityCard/grade") == true) {
            // A failed grade request resets the member line to the user's own grade name and hides
            // the tip.
            updateEntitlement(null)
        }
        // Runs for every failed request, not only the ones the refresh started.
        refreshLayout.isRefreshing = false
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        // Any request error ends the refresh spinner, whichever request it was.
        refreshLayout.isRefreshing = false
        if (request?.matchGet("/equityCard/grade") == true) {
            updateEntitlement(null)
        }
    }

    /**
     * Compares the card's grade with the user's memberGradeId, both as Double with 0.0 as the
     * default. Example: card grade 3 and memberGradeId 2 show the card's gradeName with the tip
     * visible; memberGradeId 3 shows starExpertIdName with the tip hidden.
     */
    private fun updateEntitlement(data: EntitlementCardResponse?) {
        if (data != null) {
            val grade = data.grade?.toDouble() ?: 0.0;
            val gradeName = data.gradeName ?: ""
            val memberGradeId = UserManager.getUser()?.userBase?.userGrade?.memberGradeId?.toDouble() ?: 0.0;
            if (grade > memberGradeId) {
                tvMember?.text = gradeName
            } else {
                tvMember?.text = UserManager.getUser()?.userBase?.userGrade?.starExpertIdName ?: ""
            }
            // INVISIBLE rather than GONE, so the tip keeps its space in the layout.
            ivMemberTip?.setVisibleOrINVISIBLE(grade > memberGradeId)
        }
        if (data == null) {
            tvMember?.text = UserManager.getUser()?.userBase?.userGrade?.starExpertIdName ?: ""
            ivMemberTip?.setVisibleOrINVISIBLE(false)
        }
    }

    /**
     * Mirrors the last visibility hint; onResume reads it because it has no hint parameter of its
     * own.
     */
    private var myIsVisibleToUser = false

    override fun getContentViewRecsId(): Int {
        return R.layout.home_fragment_me
    }

    /**
     * A pager may call this before onViewCreated, so both refresh branches also require
     * isCreatedView. The user is refreshed on every visible hint, but the commission request needs
     * a signed-in user as well.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        myIsVisibleToUser = isVisibleToUser
        if (isVisibleToUser && isCreatedView) {
            setStatusBarDarkMode()
            userViewModel.updateUserBean()
        }
        if (UserManager.isLogin() && myIsVisibleToUser && isCreatedView) {
            requestOrder()
        }
    }

    private fun setStatusBarDarkMode() {
        // The status bar belongs to the whole activity, so it is only restyled while this page is
        // visible and attached.
        if (userVisibleHint && isAdded) {
            QMUIStatusBarHelper.translucent(requireActivity())
            QMUIStatusBarHelper.setStatusBarDarkMode(requireActivity())
        }
    }

    override fun onResume() {
        super.onResume()
        // The commission totals are fetched again on every resume while the page is visible,
        // signed in and has its view.
        if (UserManager.isLogin() && myIsVisibleToUser && isCreatedView) {
            requestOrder()
        }
    }

    /**
     * Last user passed to showUserData; showTopAreaView reads isCityPartner from it, and the
     * invite-code copy reads inviteCode.
     */
    private var mUserBean: UserBean? = null

    /**
     * Signed in, the partner flag picks the background and anchors llPriceArea below llCityArea,
     * or below clUserTopArea with a 20dp margin. The order area is then 130dp tall and sits 8dp
     * below llPriceArea. Signed out, the logout area is sized after layout and the order area is
     * anchored below flLogoutArea instead.
     */
    private fun showTopAreaView() {
        if (UserManager.isLogin()) {
            ivTopBg.setImageResource(R.mipmap.my_02_bg)
            if (mUserBean?.isCityPartner == true) {//是城市合伙人
                ivTopBg.setImageResource(R.mipmap.my_02_bg)
                llPriceArea.setBackgroundResource(R.drawable.background_white_bottom_8radius)
                // A new LayoutParams object replaces the old one completely, so every constraint
                // and margin has to be set again each time.
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(94f))
                params.leftMargin = SizeUtils.dp2px(12f)
                params.rightMargin = SizeUtils.dp2px(12f)
                params.topToBottom = R.id.llCityArea
                llPriceArea.layoutParams = params
            } else {
                ivTopBg.setImageResource(R.mipmap.my_01_bg)
                llPriceArea.setBackgroundResource(R.drawable.background_white_border_8radius)
                val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(94f))
                params.leftMargin = SizeUtils.dp2px(12f)
                params.rightMargin = SizeUtils.dp2px(12f)
                params.topMargin = SizeUtils.dp2px(20f)
                params.topToBottom = R.id.clUserTopArea
                llPriceArea.layoutParams = params
            }
            flLogoutArea.setVisibleOrGone(false)
            conLoginArea.setVisibleOrGone(true)
            llPriceArea.setVisibleOrGone(true)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(130f))
            params.leftMargin = SizeUtils.dp2px(12f)
            params.rightMargin = SizeUtils.dp2px(12f)
            params.topMargin = SizeUtils.dp2px(8f)
            params.topToBottom = R.id.llPriceArea
            llOrderArea.layoutParams = params
        } else {
            // flLogoutArea is sized to ivTopBg's measured height, which exists only after a layout
            // pass; the listener removes itself, so it runs once per call.
            ivTopBg.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    //其实就是为了监听一下ivTopBg的高度
                    val lp = flLogoutArea.getLayoutParams()
                    lp.height = ivTopBg.getHeight()
                    flLogoutArea.setLayoutParams(lp)
                    flLogoutArea.setVisibleOrGone(true)
                    conLoginArea.setVisibleOrGone(false)
                    llPriceArea.setVisibleOrGone(false)
                    ivTopBg.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                }
            })
            ivTopBg.setImageResource(R.mipmap.my_03_bg)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(130f))
            params.leftMargin = SizeUtils.dp2px(12f)
            params.rightMargin = SizeUtils.dp2px(12f)
            params.topMargin = SizeUtils.dp2px(8f)
            params.topToBottom = R.id.flLogoutArea
            llOrderArea.layoutParams = params
        }
    }

    private fun showUserData(user: UserBean?) {
        // The city area appears only for a non-null user flagged as a city partner.
        llCityArea.setVisibleOrGone(user != null && user.isCityPartner == true)

        if (user?.isCityPartner == true) {//是城市合伙人
            ivTopBg.setImageResource(R.mipmap.my_02_bg)
            llPriceArea.setBackgroundResource(R.drawable.background_white_bottom_8radius)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(94f))
            params.leftMargin = SizeUtils.dp2px(12f)
            params.rightMargin = SizeUtils.dp2px(12f)
            params.topToBottom = R.id.llCityArea
            llPriceArea.layoutParams = params
        } else {
            ivTopBg.setImageResource(R.mipmap.my_01_bg)
            llPriceArea.setBackgroundResource(R.drawable.background_white_border_8radius)
            val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(94f))
            params.leftMargin = SizeUtils.dp2px(12f)
            params.rightMargin = SizeUtils.dp2px(12f)
            params.topToBottom = R.id.clUserTopArea
            llPriceArea.layoutParams = params
        }
        // Must be assigned before showTopAreaView, which reads the partner flag from mUserBean.
        mUserBean = user
        showTopAreaView()
        if (user != null) {
            ivHead.loadImage(user.headIco, R.drawable.ic_home_head_placeholder, R.drawable.ic_home_head_placeholder)
            tvName.text = user.usernameOrMobile
            tvInviteCode.text = "邀请码：" + user.inviteCode
            // Only an isPromotion value of 1 shows the badge; every other value hides it.
            tvTuiGuangDaShi.setVisibility(if (user.isPromotion == 1) View.VISIBLE else View.GONE)
        }
        // The bind entry is shown when there is no user or the user's openid is null or empty.
        stBindWechat.setVisibleOrGone(user == null || user.openid.isNullOrEmpty())
        // Every user event triggers a new grade request, whose reply updates the member line.
        equityCardGrade()
    }

    private fun requestOrder() {
        // The reply is handled in the "/order/income/order/plus" branch of onResponseSuccess,
        // which fills the three commission totals.
        buildRequest("/order/income/order/plus").executeGetRequest()
    }

    private fun initBanner() {
        ivBanner?.setImageLoader(object : ImageLoader() {
            override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                // The banner passes back each item of the list given to update; its adCode is
                // loaded as the image with an 8f corner radius.
                val adBean = path as HomeAdBean
                imageView?.loadImageRound(adBean.adCode, 8f)
            }
        })
        // position indexes adList. The context check keeps requireActivity from throwing after the
        // fragment has been detached.
        ivBanner?.setOnBannerListener { position ->
            adList?.let { list ->
                val adBean = list[position]
                if (context != null) {
                    openAd(requireActivity(), adBean)
                }
            }
        }
    }

    /**
     * Acts only when WX_CURRENT_INTENT is "USER_INFO", so auth results started elsewhere are
     * ignored; the token extra is the code posted by bindWechat.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.renlelia.liantaoaction_wx_auth_succes" -> if (WeiXinApi.WX_CURRENT_INTENT == "USER_INFO") {
                    //注册登录绑定账户
                    val code = intent.getStringExtra("com.renlelia.liantaoextra_wx_auth_token")
                    bindWechat(code!!)
                }
            }
        }
    }

    /**
     * Unregistered here to pair with the registration in onViewCreated; if context is already null
     * the unregister is skipped.
     */
    override fun onDestroy() {
        context?.run {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * 获取中心类型广告
     */
    private fun getCentralAD() {
        val request = buildRequest("/home/user/ad")
        // The reply lands in onResponseSuccess, which stores it in adList and fills the banner.
        request.addParam("addressType", "4")
        request.executeGetRequest()
    }

    /**
     * 绑定微信
     */
    private fun bindWechat(code: String) {
        val request = buildRequest("/user/binding/wechat")
        // The code comes from the auth broadcast; a successful POST reloads the user.
        request.addParam("code", code)
        request.executePostRequest()
    }

    /**
     * 主动获取是否有中心合伙人
     */
    private fun getCityPartnerCount() {
        // First step of the partner chain; its count decides between the sign-status request and
        // the failure dialog.
        buildRequest("/city/partner/getCityPartnerCount").executeGetRequest()
    }

    /**
     * 获取用户证据协议签署状态
     */
    private fun getCityPartnerGetUserIsSign() {
        // Second step of the partner chain; its boolean reply decides between the partner page and
        // the protocol page.
        buildRequest("/city/partner/getUserIsSign").executeGetRequest()
    }

    /**
     * 中心申请失败提示框
     */
    private fun showCityFailedDialog() {
        context?.run {
            // The dialog is shown only while the fragment still has a context.
            CityNoteDialog(this, CityNoteDialog.style2).show()
        }
    }

    /**
     * 是否是特权用户
     */
    internal fun isPrivilegedUser(userLtcPrivilege: UserLtcPrivilege?): Boolean {
        // A null privilege is never privileged. Otherwise the result is true only when
        // DateUtil.compareDate(current date, expireTime) returns 1, and the observer shows the
        // privilege entry only for true.
        return if (userLtcPrivilege == null) {
            false
        } else {
            val ltcTime = userLtcPrivilege.expireTime
            val curDateStr = DateUtil.getCurDateStr()
            DateUtil.compareDate(curDateStr, ltcTime) == 1
        }
    }

    /**
     * 权益卡升级
     */
    private fun equityCardGrade() {
        // A successful reply goes through the "/equityCard/grade" branch; a failure or error
        // resets the member line through updateEntitlement(null).
        buildRequest("/equityCard/grade").executeGetRequest()
    }
}
