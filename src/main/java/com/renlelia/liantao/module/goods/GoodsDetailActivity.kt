/*
 * Shows one product's detail screen: it takes a goods id, and sometimes a prefilled search bean,
 * from the launching Intent, starts several requests in onCreate, and fills the layout piece by
 * piece as each response arrives. Backend responses come back through onResponseSuccess, which
 * routes by path to showInfo, showGoodsPrivilege, goodsLinks, showRecommed and the favorite
 * toggles. The Taobao detail request uses its own listener, which calls showData. mGoodsId and
 * mVouchers are the shared state: once the coupon response has set mVouchers, its item id and
 * prices are preferred over mGoodsId for buying, favoriting and reward display. A skeleton
 * placeholder covers the content until a show method hides it, and a flag set in onDestroy stops
 * the Taobao callback from touching views afterwards.
 */
package com.renlelia.liantao.module.goods

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.ethanhua.skeleton.Skeleton
import com.ethanhua.skeleton.ViewSkeletonScreen
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.TaoBaoGoodsDetailBean
import com.renlelia.liantao.business.model.goods.TaoBaoGoodsDetailBean2
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.goods.TaobaoItemKouLingInfoBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.goods.TaobaoSeckillItemBean
import com.renlelia.liantao.business.model.goods.VipGoodsListBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.FORMAT
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.formatCCQ
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.business.util.getIMEI
import com.renlelia.liantao.business.util.getIPAddress
import com.renlelia.liantao.business.util.getCurrentNetworkType2
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.goods.dialog.ServiceDialog
import com.renlelia.liantao.module.goods.dialog.TaobaoAuthDialog
import com.renlelia.liantao.module.home.fragment.GoodsRecommendAdatper
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.utils.LogUtils
import com.youth.banner.BannerConfig
import com.youth.banner.listener.OnBannerListener

import java.io.Serializable
import java.util.Locale

import kotlinx.android.synthetic.main.activity_goods_detail.*

import me.jessyan.autosize.internal.CancelAdapt

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import org.greenrobot.eventbus.EventBus

/**
 * Implements AutoSize's CancelAdapt marker, so this screen is laid out without that library's
 * density adaptation; onCreate must call setContentView before any synthetic view such as ivClose,
 * scrollview or webView is read.
 */
class GoodsDetailActivity : THZBaseActivity(), CancelAdapt {

    /**
     * Tab titles for the top indicator; the scroll listener selects indices 0, 1 and 2 in this
     * same order.
     */
    var mTitile: List<String> = listOf("宝贝", "详情", "推荐")

    private var mRecommendAdapter: GoodsRecommendAdatper? = null
    private var mTaobaoDetailBean: TaoBaoGoodsDetailBean? = null

    /**
     * Read from the GOODS_ID extra in onCreate and empty when that extra is missing; every request
     * falls back to it when mVouchers has no item id.
     */
    var mGoodsId: String = ""

    /**
     * Set only in showGoodsPrivilege, so it stays null when the privilege response is dropped
     * (Users = USE) or has not arrived yet, and its readers then fall back to mGoodsId or to zero
     * prices.
     */
    private var mVouchers: TaobaoItemKouLingInfoBean? = null

    /**
     * Set in onDestroy; the Taobao detail listener checks it and drops responses that arrive once
     * the activity is gone.
     */
    private var isDestoryFlag = false

    /**
     * Replaced by every getDetail call.
     */
    private lateinit var mRequestListener: THZRequestListener

    companion object {

        /**
         * Intent extra keys: GOODS_ID carries the id, GOODS_BEAN a Serializable
         * TaobaoItemSearchVoBean, and BEAN_TYPE marks that such a bean is present.
         */
        const val GOODS_ID = "GoodsId"
        const val BEAN_TYPE = "TYPE"
        const val GOODS_BEAN = "bean"

        const val TAOBAO_ITEM_SEARCH_VO_BEAN = "TaobaoItemSearchVoBean"
        const val TAOBAO_ITEM_PRIVILEGED_SEARCH_VO_BEAN = "TaobaoItemPrivilegedSearchVoBean"

        /**
         * VOUCHER is sent as the show parameter and USE as the Users parameter of
         * /goods/item/privilege, and onResponseSuccess routes on both values.
         */
        const val VOUCHER = "Voucher"
        const val USE = "use"

        /**
         * Passes only an id, so onCreate takes the branch without a prefilled bean and every part
         * of the screen waits for the network.
         */
        fun startActivity(context: Context, goodsId: String) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra(GOODS_ID, goodsId)
            context.startActivity(intent)
        }

        /**
         * Converts a seckill item into a TaobaoItemSearchVoBean so the screen can draw at once,
         * before any response; the shop fields are left empty and userType is fixed to "2".
         */
        fun startActivity(context: Context, bean: TaobaoSeckillItemBean) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra(GOODS_ID, bean.numIid)
            val target = TaobaoItemSearchVoBean()
            target.commissionRate = bean.maxCommissionRate
            target.couponAmount = bean.couponAmount
            target.numIid = bean.numIid
            target.nick = ""
            target.pictUrl = bean.picUrl
            target.reservePrice = bean.reservePrice
            target.shopTitle = ""
            target.smallImages = listOf(bean.picUrl)
            target.title = bean.title
            target.userType = "2"
            target.couponStartTime = bean.couponStartTime
            target.couponEndTime = bean.couponEndTime
            target.volume = bean.soldNum.toString()
            // Stores the price before the coupon, so code that subtracts the coupon from
            // zkFinalPrice gets back the sale price. A price or coupon string that is not a number
            // throws NumberFormatException here, before the activity starts.
            target.zkFinalPrice =
                (bean.zkFinalPrice.toDouble() + bean.couponAmount.toDouble()).toString()
            intent.putExtra(GOODS_BEAN, target as Serializable)
            intent.putExtra(BEAN_TYPE, TAOBAO_ITEM_SEARCH_VO_BEAN)
            context.startActivity(intent)
        }

        /**
         * Does the same conversion for a TaobaoItemBean, copying its fields one to one into the
         * search bean.
         */
        fun startActivity(context: Context, bean: TaobaoItemBean) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            intent.putExtra(GOODS_ID, bean.itemid)
            val target = TaobaoItemSearchVoBean()
            target.commissionRate = bean.tkrates
            target.couponAmount = bean.couponmoney
            target.numIid = bean.itemid
            target.nick = bean.sellerName
            target.pictUrl = bean.itempic
            target.reservePrice = bean.itemprice
            target.shopTitle = bean.shopname
            target.smallImages = listOf(bean.itempic)
            target.title = bean.itemtitle
            target.userType = bean.shoptype
            target.couponStartTime = bean.couponstarttime
            target.couponEndTime = bean.couponendtime
            target.volume = bean.itemsale
            // Again the price before the coupon: itemendprice "10.5" with couponmoney "2.5" is
            // stored as "13.0".
            target.zkFinalPrice = (bean.itemendprice.toDouble() + bean.couponmoney.toDouble()).toString()
            intent.putExtra(GOODS_BEAN, target as Serializable)
            intent.putExtra(BEAN_TYPE, TAOBAO_ITEM_SEARCH_VO_BEAN)
            context.startActivity(intent)
        }

        /**
         * Launches with an id only and no bean extra. The id is empty for a null bean or a null
         * itemId, productId (or empty) when itemId is empty, and itemId otherwise.
         */
        fun startActivity(context: Context, bean: VipGoodsListBean?) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            val id = if (bean == null) {
                ""
            } else if (bean.itemId == null) {
                ""
            } else if (bean.itemId.isEmpty()) {
                bean.productId ?: ""
            } else {
                bean.itemId
            }
            intent.putExtra(GOODS_ID, id)
            context.startActivity(intent)
        }

        /**
         * Passes the bean itself along with the id, which is itemId unless that is null or empty,
         * in which case numIid is used.
         */
        fun startActivity(context: Context, bean: TaobaoItemSearchVoBean) {
            val intent = Intent(context, GoodsDetailActivity::class.java)
            val id = if (bean.itemId.isNullOrEmpty()) {
                bean.numIid
            } else {
                bean.itemId
            }
            intent.putExtra(GOODS_ID, id)
            intent.putExtra(GOODS_BEAN, bean as Serializable)
            intent.putExtra(BEAN_TYPE, TAOBAO_ITEM_SEARCH_VO_BEAN)
            context.startActivity(intent)
        }
    }

    /**
     * The order of steps matters: initListener and initView must run after setContentView and
     * before any response arrives, because the responses write into the banner, indicator, list
     * and WebView that these calls set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_detail)
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        EventBus.getDefault().register(this)

        setStatusBarPadding(ivClose)
        setStatusBarPadding(flBar)
        BarUtils.setStatusBarLightMode(this, true)
        if (UserManager.isLogin()) {
            getUserViewModel().updateUserBean()
        }
        initListener()
        initView()
        mGoodsId = getStringExtra(GOODS_ID) ?: ""
        // With a prefilled bean, the coupon is requested with Users = USE, so onResponseSuccess
        // drops that response and mVouchers stays null while preShowDetail draws the bean at once.
        // Without a bean, the coupon response is shown through showGoodsPrivilege.
        when (getStringExtra(BEAN_TYPE)) {
            TAOBAO_ITEM_SEARCH_VO_BEAN -> {
                val bean = intent.getSerializableExtra(GOODS_BEAN) as TaobaoItemSearchVoBean
                getGoodsVoucher(mGoodsId, USE)
                preShowDetail(bean)
                isPreShowDtail = true
            }
            else -> {
                getGoodsVoucher(mGoodsId, "")
            }
        }
        // These requests are sent in both branches: /goods/info goes to showInfo, the Taobao
        // detail goes to showData, and the recommendations go to showRecommed. The /goods/info
        // response asks for recommendations again through showDetail.
        getSelfGoodsInfo(mGoodsId)
        getData(mGoodsId)
        // Bound only after the requests have started and after preShowDetail has run, so
        // preShowDetail's hide() finds skeletonScreen still null and the skeleton stays up until a
        // later show method hides it.
        skeletonScreen = Skeleton.bind(layout_content)
            .load(R.layout.activity_view_skeleton)
            .duration(1000)
            .color(R.color.shimmer_color)
            .angle(0)
            .show()
    }

    /**
     * Several of these handlers read mGoodsId when they are clicked, not when they are registered,
     * so they see the id that onCreate assigns after this call.
     */
    private fun initListener() {
        ivBack.setOnClickListener { finish() }
        tvUpLevel.preCheckLogin {
            ActivityHelper.openRightsActivity(this@GoodsDetailActivity)
        }
        llServiceArea.setOnClickListener {
            ServiceDialog(this).show()
        }
        //进店
        tvEnterShop.setOnClickListener(EnterShopClickListener(this))
        //关闭按钮
        ivClose.setOnClickListener { finish() }
        //显示详情
        tvShowDetail.setOnClickListener {
            // Swaps the button for the WebView and loads the description page for the current
            // mGoodsId; the WebViewClient set in initWebView keeps any links the page follows
            // inside this view.
            it.setVisibleOrGone(false)
            webView.setVisibleOrGone(true)
            webView.loadUrl("https://h5.m.taobao.com/app/detail/desc.html?_isH5Des=true#!id=$mGoodsId&type=1")
        }
        //打开商品劵
        llVouchersArea.preCheckLogin {
            openTaobao()
        }
        //打开商品劵
        llSelfBuy.preCheckLogin {
            openTaobao()
        }
        //返利规则
        tvRebateRules.setOnClickListener {
            ActivityHelper.openRebateRules(this@GoodsDetailActivity)
        }
        //商品评论
        tvGoodsEvaluation.preCheckLogin {
            openEvaluation(mGoodsId)
        }
        //分享
        llShare.setOnClickListener(ShareClickListener(this))
        //设置滚动距离，和各个标题的转状态
        scrollview.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // Fades the top bar in as the page scrolls. scrollY is integer-divided by 3 before
                // it is divided by the bar height, so with a 150 px bar, scrollY 300 gives 100 /
                // 150 ≈ 0.67 and scrollY 450 gives 1.0.
                var alpha = (scrollY / 3) / (flBar.height * 1f)
                // At the very top the bar is hidden and disabled, so it neither shows nor takes
                // touches.
                flBar.visibility = if (scrollY == 0) View.INVISIBLE else View.VISIBLE
                flBar.isEnabled = scrollY != 0
                flBar.setAlpha(alpha)
                // Picks the tab from each section's top minus 60dp: above tvDetail's threshold is
                // tab 0, above llRecommended's is tab 1, and anything further down is tab 2.
                // scrollToDetail lands exactly on tvDetail.top - 60dp, which is not less than that
                // threshold, so it selects tab 1.
                when {
                    scrollY < tvDetail.top.minus(SizeUtils.dp2px(60f)) -> { //宝贝
                        indicator.onPageSelected(0)
                        // Calling onPageScrolled with a zero offset after onPageSelected places
                        // the indicator fully on the chosen tab.
                        indicator.onPageScrolled(0, 0f, 0)
                    }
                    scrollY < llRecommended.top.minus(SizeUtils.dp2px(60f)) -> { //详情
                        indicator.onPageSelected(1)
                        indicator.onPageScrolled(1, 0f, 0)
                    }
                    else -> { //推荐
                        indicator.onPageSelected(2)
                        indicator.onPageScrolled(2, 0f, 0)
                    }
                }
            }
        })
        //返回首页
        tvGoHome.setOnClickListener {
            ActivityHelper.openMainActivity(this, true)
        }
    }

    private var isPreShowDtail = false
    /**
     * Sets up the banner, tab indicator, recommendation list and WebView once; all of them must
     * exist before the first response arrives.
     */
    private fun initView() {
        initBanner()
        initIndicator()
        initRecommend()
        initWebView()
    }

    /**
     * Starts the Taobao detail request and the recommendation request together.
     */
    private fun getData(goodsid:String) {
        getDetail(goodsid)
        getRecommed(goodsid)
    }

    /**
     * Created while the activity is being constructed, so the Handler binds to the main thread's
     * looper; messages posted from WebView background callbacks are handled here on the UI thread.
     */
    private val mHandel = RemoveRecommendHandler()

    inner class RemoveRecommendHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Runs a javascript: URL that removes the matched elements with the page's own $
            // function; it acts on whatever page the WebView holds when the message fires.
            webView.loadUrl("javascript:$('#J_des .rmsp.rmsp-bl.rmsp-bl,.rmsp-hr').remove()")
        }

    }

    /**
     * Draws the prefilled bean straight away, so the price and images show before any network
     * response.
     */
    private fun preShowDetail(bean: TaobaoItemSearchVoBean) {
        showSelfGoodsDetail(bean)
    }

    //淘宝店铺
    fun openTaobaoShop(shopid: String?) {
        // A null shop id does nothing. Otherwise the id goes into the shop host name, and the page
        // opens in the native view through AlibcTrade.
        if (shopid == null) return
        val url = "https://shop${shopid}.taobao.com"
        AlibcTrade.openByUrl(
            this@GoodsDetailActivity,
            "",
            url,
            null,
            null,
            null,
            AlibcShowParams(OpenType.Native),
            null,
            null,
            TaobaoShopTradeCallback()
        )
    }

    //淘宝评价
    private fun openEvaluation(goodsId: String?) {
        // A null id does nothing; OpenType.Auto leaves AlibcTrade to choose how to open the rating
        // list.
        if (goodsId == null) return
        val url = "https://h5.m.taobao.com/app/rate/www/rate-list/index.html?auctionNumId=$goodsId"
        AlibcTrade.openByUrl(
            this@GoodsDetailActivity,
            "",
            url,
            null,
            null,
            null,
            AlibcShowParams(OpenType.Auto),
            null,
            null,
            EvaluationTradeCallback()
        )
    }

    /**
     * Only logged-in users reach getGoodsLink. The id is a non-empty mVouchers.itemId when there
     * is one, and mGoodsId otherwise, which is also what is used whenever the coupon response was
     * dropped or has not arrived.
     */
    private fun openTaobao() {
        if (UserManager.isLogin()) {
            LogUtils.err(">>>>openTaobao:${mVouchers?.itemId} >${mGoodsId}")
            UserManager.getUser()
            val id = if (mVouchers != null
                && mVouchers?.itemId != null &&
                mVouchers?.itemId!!.isNotEmpty()) {
                mVouchers!!.itemId
            } else {
                mGoodsId
            }
            getGoodsLink(id)
        } else {
            ActivityHelper.openLoginActivity(this)
        }
    }

    /**
     * Shown whenever a purchase link is wanted but there is no non-empty relationId, including
     * when the user is not logged in.
     */
    private fun showBindTaobaoDialog() {
        TaobaoAuthDialog.showDialog(
            this@GoodsDetailActivity,
            BindTaobaoDialogAction(this)
        )
    }

    private var isShowBindDetailTaobaoDialog = false

    fun scrollToTop() {
        scrollview.scrollTo(0, 0)
    }

    /**
     * Uses the same 60dp offset as the scroll listener, so the tab that the listener then selects
     * matches the section jumped to.
     */
    fun scrollToDetail() {
        scrollview.scrollTo(0, tvDetail.top.minus(SizeUtils.dp2px(60f)))
    }

    fun scrollToRecommended() {
        scrollview.scrollTo(0, llRecommended.top.minus(SizeUtils.dp2px(60f)))
    }

    /**
     * Handles the privilege response that getGoodsLink asked for. A logged-in user with a
     * non-empty relationId gets itemTaokeUrl opened natively through AlibcTrade, and the method
     * returns; every other case falls through to the bind dialog.
     */
    fun goodsLinks(goods: TaobaoItemKouLingInfoBean) {
        if (UserManager.isLogin()) {
            val user = UserManager.getUser()
            if (user?.userBase?.relationId != null) {
                if (!user.userBase?.relationId.isNullOrEmpty()) {
                    AlibcTrade.openByUrl(
                        this@GoodsDetailActivity,
                        "",
                        goods.itemTaokeUrl,
                        null,
                        null,
                        null,
                        AlibcShowParams(OpenType.Native),
                        null,
                        null,
                        GoodsLinksTradeCallback()
                    )
                    return
                }
            }
        }
        showBindTaobaoDialog()
    }

    private fun initIndicator() {
        indicator.navigator = CommonNavigator(this).apply {
            // Adjust mode spreads the tabs over the full width of the indicator.
            isAdjustMode = true
            adapter = IndicatorNavigatorAdapter(this@GoodsDetailActivity)
        }
    }

    private fun initRecommend() {
        rvRecommended.initLayoutManager()
        // Nested scrolling is off, so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        rvRecommended.isNestedScrollingEnabled = false
        mRecommendAdapter =
            GoodsRecommendAdatper(R.layout.home_item_recommented)
        mRecommendAdapter?.onItemClickListener = RecommendItemClickListener
        mRecommendAdapter?.onItemChildClickListener =
            RecommendItemChildClickListener(this)
        mRecommendAdapter?.setHeaderAndEmpty(true)
        rvRecommended.adapter = mRecommendAdapter
    }

    /**
     * The banner's click handler reads the image list from the TAG1 tag. showInfo and
     * showSelfGoodsDetail always set that tag before calling update, and the handler passes the
     * clicked position and the list to the image viewer.
     */
    private fun initBanner() {
        bnImages.setIndicatorGravity(BannerConfig.RIGHT)
        bnImages.setBannerStyle(BannerConfig.NUM_INDICATOR)
        bnImages.setImageLoader(BannerImageLoader())
        bnImages.setOnBannerListener(OnBannerListener {
            val list = bnImages.getTag(R.id.TAG1) as List<String>
            ActivityHelper.openImageActivity(this, it, list)
        })
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.settings.apply {
            // JavaScript must stay enabled, because RemoveRecommendHandler runs a javascript: URL
            // in this view.
            javaScriptEnabled = true
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            loadWithOverviewMode = true
            builtInZoomControls = true
            blockNetworkImage = false
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // MIXED_CONTENT_ALWAYS_ALLOW lets http resources load inside https pages.
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            }

            useWideViewPort = true
        }
        // Both overloads load the target URL in this same WebView and return true, so navigation
        // stays inside the app. The request-based overload does so only from Lollipop up; below
        // that it returns false and leaves the default handling.
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    view?.loadUrl(request?.url?.toString())
                    true
                } else false
            }

            // Called for each resource the page loads. When the Taobao recommendation API is
            // requested, a removal message is posted one second later, and the default response is
            // returned so the request itself is left unchanged.
            override fun shouldInterceptRequest(
                view: WebView?,
                url: String?
            ): WebResourceResponse? {
                if (url?.contains("https://h5api.m.taobao.com/h5/mtop.relationrecommend.wirelessrecommend.recommend") == true) {
                    mHandel.sendEmptyMessageDelayed(0, 1000)
                }
                return super.shouldInterceptRequest(view, url)
            }
        }
        webView.setOnTouchListener(WebViewTouchBlocker)
    }

    /**
     * Keeps the button's selected state and its label in step; changeCollection reads isSelected
     * to decide whether the next tap removes or adds.
     */
    private fun showCollectoin(isCollection: Boolean) {
        if (isCollection) {
            tvCollection?.isSelected = isCollection
            tvCollection?.text = "已收藏"
        } else {
            tvCollection?.isSelected = isCollection
            tvCollection?.text = "收藏"
        }
    }

    /**
     * The id is mVouchers.itemId when that is non-null and mGoodsId otherwise; unlike in
     * openTaobao, an empty itemId is not replaced here.
     */
    private fun changeCollection() {
        if (tvCollection != null && tvCollection.isSelected) {
            favoriteRemove(mVouchers?.itemId ?: mGoodsId)
        } else {
            favoriteAdd(mVouchers?.itemId ?: mGoodsId)
        }
    }

    private var skeletonScreen: ViewSkeletonScreen? = null
    /**
     * Recomputes the reward figures from mVouchers, treating a null coupon as 0.0. The reward base
     * is zkFinalPrice minus the coupon: price "30" with coupon "10" passes 20.0 to prize and
     * maxPrize, and the self-buy saving shows prize + 10. With mVouchers null, prize and maxPrize
     * stay 0.0, the price labels keep their old text and the reward labels show zero.
     */
    private fun showPrices() {
        skeletonScreen?.hide()
        var maxPrize = 0.0
        var prize = 0.0

        mVouchers?.let {
            val vouchers = it.couponAmount ?: "0.0"
            val price = it.zkFinalPrice
            prize =
                PriceCalculateHelper.getInstance().prize(price.toDouble() - vouchers.toDouble(), it.maxCommissionRateValue)
            maxPrize =
                PriceCalculateHelper.getInstance()
                    .maxPrize(price.toDouble() - vouchers.toDouble(), it.maxCommissionRateValue)
            tvFinalPrice.text = format2(PriceCalculateHelper.vouchered(it.zkFinalPrice, it.couponAmount))
            tvOriginPrice.text = "\u00a5${it.zkFinalPrice}"
            tvSelfBuyCutPrice.text = "\uffe5${format2(prize + vouchers.toDouble())}"
        }
        // The ccq and share values are both derived from prize, so they show zero in the same
        // case.
        val ccq = PriceCalculateHelper.getInstance().ccq(prize)
        tvPrize.text = "奖 \u00a5${format2(prize)}元"
        tvMake.text = " ${format2(maxPrize)}元"
        tvOriginPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        stCCQ.text = "+ ${formatCCQ(ccq)}淘豆积分"
        tvShareValue.text = "\uffe5${format2(prize)}"
    }

    /**
     * Failures of the favorite-state check are dropped without notice; every other failed request
     * goes to the base handler.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {

        if (true != request?.matchGet("/favorite/is/contains")) {
            super.onRequestFailed(request, rep)
        }
    }

    /**
     * Routes each backend response by method and path after the base class has handled it; paths
     * without a branch are ignored here.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        when {
            // Fills images, title and sales, asks for recommendations again, records the view in
            // the trail, and checks the favorite state for logged-in users.
            request.matchGet("/goods/info") -> {
                val bean = response.parseObject(TaobaoItemSearchVoBean::class.java)
                showInfo(bean)
                showDetail(bean)
                trailAdd(mGoodsId)
                if (UserManager.isLogin()) {
                    getCollectionInfo(mGoodsId)
                }
            }
            // Serves three callers. Users = USE (the prefilled-bean path) is parsed and dropped.
            // show = VOUCHER from getGoodsVoucher updates the coupon and prices. A request with
            // neither parameter comes from getGoodsLink and opens the buy link.
            request.matchPost("/goods/item/privilege") -> {
                val bean = response.parseObject(TaobaoItemKouLingInfoBean::class.java)
                if (request.getParam("Users") == USE) {
                    return
                }
                if (request.getParam("show") == VOUCHER) {
                    showGoodsPrivilege(bean)
                } else {
                    goodsLinks(bean)
                }
            }
            request.matchGet("/goods/itemguesslike") -> {
                // Any parse failure is reported to Bugly with the response code, message and raw
                // data, and the list falls back to empty so that showRecommed still runs.
                val list: List<TaobaoItemSearchVoBean> = try {
                    Gson().fromJson(response.data, ParameterizedTypeImpl(TaobaoItemSearchVoBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(
                        ResponseParseException(
                            "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:" + response.data,
                            e
                        )
                    )
                    e.printStackTrace()
                    ArrayList()
                }
                showRecommed(list)
            }
            request.matchPost("/favorite/add") -> {
                ToastUtils.showShort("收藏成功")
                showCollectoin(true)
            }
            request.matchPost("/favorite/remove") -> {
                ToastUtils.showShort("取消收藏")
                showCollectoin(false)
            }
            request.matchGet("/favorite/is/contains") -> {
                val isCollection = response.parseObject(Boolean::class.java)
                showCollectoin(isCollection)
            }
        }
    }

    /***
     * show 数据
     */
    fun showData(data: TaoBaoGoodsDetailBean) {
        skeletonScreen?.hide()
        mTaobaoDetailBean = data
        val user = UserManager.getUser()
        // The reward area is hidden for memberGradeId 3 and shown for any other value, including
        // when there is no user; showGoodsPrivilege and showSelfGoodsDetail apply the same rule.
        llRewardArea.setVisibleOrGone(user?.userBase?.userGrade?.memberGradeId != 3)

        tvOriginPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        if (data.data?.item?.title?.isNotEmpty() == true) {
            // showInfo and showSelfGoodsDetail use the same run of leading spaces, so the title
            // starts at the same offset whichever response sets it last.
            tvTitle.text = "          ${data.data?.item?.title}"
        }
        if (data.data?.item?.commentCount?.isNotEmpty() == true) {
            tvCommentCount.text = "商品评价（${data.data?.item?.commentCount}）"
        }
        // Only the first rating is shown. A null or empty list hides the comment block.
        val firstRate = data.data?.rate?.rateList?.firstOrNull()
        if (firstRate == null) {
            tvCommentAuthor.text = ""
            tvCommentContent.text = ""
            llCommentArea.setVisibleOrGone(false)
        } else {
            tvCommentAuthor.text = firstRate.userName
            tvCommentContent.text = firstRate.content
            ivCommentAuthor.loadImage(
                firstRate.headPic,
                loadingPlaceHolder = R.drawable.ic_home_head_placeholder
            )

            // Cleared first, so a repeated call does not stack images. Each review image gets an
            // 80dp square with 2dp padding, and the horizontal strip scrolls back to the start.
            llCommentImageArea.removeAllViews()
            firstRate.images?.forEach {
                val image = ImageView(this@GoodsDetailActivity)
                image.scaleType = ImageView.ScaleType.CENTER_CROP
                val imagePadding = SizeUtils.dp2px(2f)
                image.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)
                llCommentImageArea.addView(image, SizeUtils.dp2px(80f), SizeUtils.dp2px(80f))
                image.loadImage(it)
            }
            hScrollView.scrollTo(0, 0)
            llCommentArea.setVisibleOrGone(true)
        }
        val seller = data.data?.seller
        if (seller != null) {
            ivShopIcon.loadImage(
                seller.shopIcon,
                loadingPlaceHolder = R.drawable.ic_home_head_placeholder
            )
            tvShopName.text = seller.shopName
            tvShopEvaluationArea.setVisibleOrGone(true)
            // The shop id is stored on tvEnterShop under TAG1.
            tvEnterShop.setTag(R.id.TAG1, seller.shopId)
            // evaluates is read at indices 0, 1 and 2 for the intro, service and logistics rows.
            // Only index 0 uses safe calls, so the list must hold at least three entries. Each
            // level text picks a color from taobaoShopLevelColors, with a fixed fallback color
            // when the text has no entry.
            tvGoodsIntroValue.text = seller.evaluates?.get(0)?.score
            tvGoodsIntroValue.setTextColor(Constant.taobaoShopLevelColors[seller.evaluates?.get(0)?.levelText]
                ?: Color.parseColor("#D0021B"))
            tvGoodsIntroLevel.text = seller.evaluates?.get(0)?.levelText
            tvGoodsIntroLevel.setSolid(Constant.taobaoShopLevelColors[seller.evaluates[0].levelText]
                ?: Color.parseColor("#D0021B"))
            tvGoodsServiceValue.text = seller.evaluates[1].score
            tvGoodsServiceValue.setTextColor(Constant.taobaoShopLevelColors[seller.evaluates[1].levelText]
                ?: Color.parseColor("#D0021B"))
            tvGoodsServiceLevel.text = seller.evaluates[1].levelText
            tvGoodsServiceLevel.setSolid(Constant.taobaoShopLevelColors[seller.evaluates[1].levelText]
                ?: Color.parseColor("#D0021B"))

            tvGoodsLogisticsValue.text = seller.evaluates[2].score
            tvGoodsLogisticsValue.setTextColor(Constant.taobaoShopLevelColors[seller.evaluates[2].levelText]
                ?: Color.parseColor("#D0021B"))
            tvGoodsLogisticsLevel.text = seller.evaluates[2].levelText
            tvGoodsLogisticsLevel.setSolid(Constant.taobaoShopLevelColors[seller.evaluates[2].levelText]
                ?: Color.parseColor("#D0021B"))
        }

        // The favorite toggle is wired only here, so it reacts only after a Taobao detail response
        // has been shown.
        tvCollection.preCheckLogin {
            changeCollection()
        }
    }

    fun showImageDetail(bean: TaoBaoGoodsDetailBean2) {
        val list = bean.data.children
            .filter { it?.params?.picUrl != null }.map { it.params.picUrl }
    }

    /**
     * Replaces the list contents; an empty list leaves the adapter with no items.
     */
    fun showRecommed(items: List<TaobaoItemSearchVoBean>?) {
        skeletonScreen?.hide()
        mRecommendAdapter?.setNewData(items)
    }

    /**
     * Stores the coupon data as mVouchers and shows the coupon area only for an amount above zero
     * (null, empty or "0" hide it), after which showPrices recalculates from it.
     */
    fun showGoodsPrivilege(goods: TaobaoItemKouLingInfoBean) {
        skeletonScreen?.hide()
        mVouchers = goods
        val user = UserManager.getUser()
        llRewardArea.setVisibleOrGone(user?.userBase?.userGrade?.memberGradeId != 3)
        if (goods.couponAmount.isNullOrEmpty() || goods.couponAmount!!.toDouble() <= 0) {
            llVouchersArea?.setVisibleOrGone(false)
        } else {
            llVouchersArea?.setVisibleOrGone(true)

        }
        tvVouchers.text = goods.couponAmount.toBigDecimalStr().toString()
        tvVouchersTime.text =
            "${getTimeStr(goods.couponStartTime ?: "")} - ${getTimeStr(goods.couponEndTime ?: "")}"
        showPrices()
    }

    /**
     * A 13-character string is read as epoch milliseconds and a 10-character one as seconds, so
     * "1234567890" becomes 1234567890000 ms; both are formatted with FORMAT. Any other length,
     * including the empty fallback callers pass, is returned unchanged. A 10- or 13-character
     * string that is not a number throws NumberFormatException.
     */
    private fun getTimeStr(str: String): String {
        var timeStr = str
        timeStr = when (timeStr.length) {
            13 -> TimeUtils.millis2String(timeStr.toLong(), FORMAT)
            10 -> TimeUtils.millis2String(timeStr.toLong() * 1000, FORMAT)
            else -> timeStr
        }
        return timeStr
    }

    /**
     * Draws a TaobaoItemSearchVoBean. Without smallImages it requests /goods/info again and stops
     * there if the price is also missing; if a price is present, the banner is skipped but the
     * text and prices are still filled.
     */
    fun showSelfGoodsDetail(goods: TaobaoItemSearchVoBean) {
        skeletonScreen?.hide()
        val user = UserManager.getUser()
        llRewardArea.setVisibleOrGone(user?.userBase?.userGrade?.memberGradeId != 3)
        if (goods.smallImages == null) {
            getSelfGoodsInfo(goods.itemId ?: mGoodsId)
            if (goods.zkFinalPrice == null) {
                return
            }
        } else {
            bnImages.setTag(R.id.TAG1, goods.smallImages ?: listOf(goods.pictUrl))
            bnImages.update(goods.smallImages ?: listOf(goods.pictUrl))
        }
        tvTitle.text = "          ${goods.title}"
        tvFinalPrice.text = format2(PriceCalculateHelper.vouchered(goods.zkFinalPrice, goods.couponAmount))
        tvOriginPrice.text = "\u00a5${goods.zkFinalPrice}"
        tvOriginPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        tvSales.text = "销量 ${goods.volume}"
        tvPlatFrom.text = goods.platform
        tvVouchersTime.text =
            "${getTimeStr(goods.couponStartTime ?: "")} - ${getTimeStr(goods.couponEndTime ?: "")}"
        if (goods.couponAmount.isNullOrEmpty() || goods.couponAmount!!.toDouble() <= 0) {
            llVouchersArea.setVisibleOrGone(false)
        } else {
            llVouchersArea.setVisibleOrGone(true)
        }
        tvVouchers.text = goods.couponAmount?.toBigDecimalStr().toString()
        // Rewards are computed on PriceCalculateHelper.vouchered of the price and coupon, with a
        // null coupon passed as "0". The self-buy saving adds the coupon back, using the parsed
        // couponAmount string and falling back to couponAmountValue when that string is null.
        val vouchered =
            PriceCalculateHelper.vouchered(goods.zkFinalPrice, goods.couponAmount
                ?: "0")
        val prize =
            PriceCalculateHelper.getInstance().prize(vouchered, goods.commissionRateValue)
        val maxPrize =
            PriceCalculateHelper.getInstance().maxPrize(vouchered, goods.commissionRateValue)
        val ccq =
            PriceCalculateHelper.getInstance().ccq(prize)
        tvPrize.text = "奖 \uffe5${format2(prize)}元"
        tvMake.text = "${format2(maxPrize)}元"
        stCCQ.text = "+ ${formatCCQ(ccq)}淘豆积分"
        tvShareValue.text = "\uffe5${format2(prize)}"
        tvSelfBuyCutPrice.text = "\uffe5${format2(prize + (goods.couponAmount?.toDouble()
            ?: goods.couponAmountValue))}"
    }


    /**
     * Requests the recommendation list again once /goods/info has arrived.
     */
    private fun showDetail(bean: TaobaoItemSearchVoBean) {
        getRecommed(mGoodsId)
    }


    /**
     * Fills the parts that /goods/info supplies: the banner (smallImages, or just pictUrl when
     * that list is null), title, struck-through original price, sales and platform. The coupon and
     * reward fields are left to the other show methods.
     */
    private fun showInfo(goods: TaobaoItemSearchVoBean) {
        skeletonScreen?.hide()
        bnImages.setTag(R.id.TAG1, goods.smallImages ?: listOf(goods.pictUrl))
        bnImages.update(goods.smallImages ?: listOf(goods.pictUrl))
        tvTitle.text = "          ${goods.title}"
        tvOriginPrice.text = "\u00a5${goods.zkFinalPrice}"
        tvOriginPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }
        tvSales.text = "销量 ${goods.volume}"
        tvPlatFrom.text = goods.platform
    }

    /***
     * 获取商品淘宝优惠卷淘口令
     */
    private fun getGoodsLink(goodsId: String) {
        // Requests the purchase link only for a logged-in user with a non-empty relationId. The
        // request carries no show or Users parameter, which is what sends its response to
        // goodsLinks; every other case shows the bind dialog.
        if (UserManager.isLogin()) {
            val user = UserManager.getUser()
            if (user?.userBase?.relationId != null) {
                if (!user.userBase?.relationId.isNullOrEmpty()) {
                    val request = buildRequest("/goods/item/privilege")
                    request.addParam("itemId", goodsId)
                    request.executePostRequest()
                    return
                }
            }
        }
        showBindTaobaoDialog()
    }

    /**
     * 获取商品劵的信息
     */
    private fun getGoodsVoucher(goodsId: String, users: String) {
        // Logged-out users get no request, and the coupon area is hidden. Otherwise the request
        // always carries show = VOUCHER, and users decides whether the response is shown (empty)
        // or dropped (USE).
        if (UserManager.isLogin()) {
            val request = buildRequest("/goods/item/privilege")
            request.addParam("show", VOUCHER)
            request.addParam("itemId", goodsId)
            request.addParam("Users", users)
            request.executePostRequest()
        } else {
            llVouchersArea.setVisibleOrGone(false)
        }
    }

    /**
     * 获取商品收藏的信息
     */
    private fun getCollectionInfo(goodsId: String) {
        // Failures of this request are dropped by onRequestFailed.
        val request = buildRequest("/favorite/is/contains")
        request.addParam("itemId", goodsId)
        request.executeGetRequest()
    }

    /**
     * 获取商品详情
     */
    private fun getSelfGoodsInfo(goodsId: String) {
        val request = buildRequest("/goods/info")
        request.addParam("itemId", goodsId)
        request.executeGetRequest()
    }

    /**
     * 添加收藏
     */
    private fun favoriteAdd(goodid: String) {
        val request = buildRequest("/favorite/add")
        request.addParam("itemId", goodid)
        request.executePostRequest()
    }

    /**
     * 移除收藏
     */
    private fun favoriteRemove(goodid: String) {
        val request = buildRequest("/favorite/remove")
        request.addParam("itemId", goodid)
        request.executePostRequest()
    }

    /**
     * 获取推荐
     */
    fun getRecommed(goodsID:String) {
        // Asks for the first page of ten guess-like items, sending the IP address, the lower-cased
        // network type, the os, and the identifier from getIMEI with deviceEncrypt set to MD5.
        val request = buildRequest("/goods/itemguesslike")
        request.addParam("ip", getIPAddress(true))
        request.addParam("net", getCurrentNetworkType2(this).toLowerCase(Locale.getDefault()))
        request.addParam("os", "android")
        request.addParam("deviceValue", getIMEI(this))
        request.addParam("deviceType", "IMEI")
        request.addParam("deviceEncrypt", "MD5")
        request.addParam("size", "10")
        request.addParam("page", "1")
        request.executeGetRequest()


    }

    /**
     * 获取淘宝详情
     */
    fun getDetail(goodsID:String) {
        // Calls the Taobao mtop detail endpoint directly, with its own listener in place of
        // onResponseSuccess. The host comes from the liantao.http.host system property, with the
        // public endpoint as default, and the goods id is placed inside the already URL-encoded
        // data value.
        val request = buildRequest(
            System.getProperty("liantao.http.host", "https://acs.m.taobao.com"),
            "/h5/mtop.taobao.detail.getdetail/6.0/",
            mutableMapOf(
                "data" to "%7B\"itemNumId\"%3A\"$goodsID\"%7D",
                "qq-pf-to" to "pcqq.group"
            )
        )
        mRequestListener = object : THZRequestListener {
            override fun onStart(request: THZRequest?) {
            }

            override fun onResponse(request: THZRequest?, response: THZResponse?) {
                if (isDestoryFlag) {
                    return
                }
                val data = try {
                    response?.parseObject(TaoBaoGoodsDetailBean::class.java)
                } catch (e: IllegalStateException) {
                    // keep the raw result in the message to ease diagnosing parse failures
                    throw IllegalStateException(response?.result, e)
                }

                // A response whose data has a trade field closes the screen. A response without
                // data is ignored, which leaves the detail section empty and the skeleton in place
                // unless another response has hidden it.
                if (data?.data?.trade != null) {
                    this@GoodsDetailActivity.finish()
                    return
                }
                if (data?.data == null) {
                    return
                }
                showData(data)


            }

            // Errors are ignored, so a failed Taobao request leaves the detail section unfilled.
            override fun onError(request: THZRequest?, e: Exception?) {}

        }
        request.setRequestListener(mRequestListener)
        request.executeGetRequest()
    }

    /**
     * 添加足迹
     */
    private fun trailAdd(itemId: String) {
        // Logged-in users only; sends a PUT with itemId and itemType "1" placed in the query
        // string.
        if (UserManager.isLogin()) {
            buildRequest(String.format("/trail/add?itemId=%s&itemType=%s", itemId, "1")).executePutRequest()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 233 with RESULT_OK reloads the Taobao detail for the current mGoodsId;
        // any other result goes straight to the base class.
        if (requestCode == 233 && resultCode == android.app.Activity.RESULT_OK) {
            getDetail(mGoodsId)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Matches the register call in onCreate; the flag set next makes any later Taobao response
        // return early instead of touching views.
        EventBus.getDefault().unregister(this)
        isDestoryFlag = true
        bnImages.releaseBanner()
        super.onDestroy()
    }

}
