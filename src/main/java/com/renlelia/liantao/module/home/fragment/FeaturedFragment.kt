/*
 * Builds the featured home tab: a list of recommended goods whose header holds a top banner, a
 * fixed icon row, a paged icon strip, a flash-sale carousel with countdown, ad slots, activity
 * blocks and a message marquee. onViewCreated wires the views once, then refresh() sends several
 * GET requests at once. Each response lands in onResponseSuccess, which branches on the request
 * path and fills its header section. The /home/unify response requests page 1 of /goods/recommend,
 * and every recommend response requests /message/list, so those three always run in that order.
 * Fields such as ads, mPage and mIsHideScreen carry state between callbacks and listeners.
 */
package com.renlelia.liantao.module.home.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import cn.iwgang.countdownview.CountdownView

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.github.florent37.arclayout.ArcLayout
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.AppInfoBean
import com.renlelia.liantao.business.model.goods.HomeSeckillBean
import com.renlelia.liantao.business.model.goods.ItemConfigBean
import com.renlelia.liantao.business.model.goods.ListBean
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.home.BannerImageLoader
import com.renlelia.liantao.business.model.home.HomeActivityItemBean
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.model.home.KingKongBean
import com.renlelia.liantao.business.model.home.NewYearBean
import com.renlelia.liantao.business.model.home.UnifyBean
import com.renlelia.liantao.business.model.msg.MessageBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.AlibcApiUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.business.util.openAd
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.checkRelationId
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.div
import com.renlelia.liantao.business.util.format2v2
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.business.view.LinePagerIndicatorDecoration
import com.renlelia.liantao.module.BrowserActivity
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.home.activity.MainActivity
import com.renlelia.liantao.module.home.adapter.FeaturedIconItemAdapter
import com.renlelia.liantao.module.home.adapter.FragmentAdapter
import com.renlelia.liantao.module.home.adapter.HomeActivityAdapter
import com.renlelia.liantao.module.home.adapter.RecommentedAdatper
import com.renlelia.liantao.module.home.view.GridSpacingItemDecoration
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import com.scwang.smartrefresh.header.MaterialHeader
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.sunfusheng.marqueeview.MarqueeView
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import com.quanetra.common.utils.SpannableStringUtil
import com.quanetra.common.utils.SystemApplicationUtil
import com.quanetra.common.utils.ViewUtil
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.listener.OnBannerListener

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.renlelia.liantao.module.TaobaoWebViewActivity
import com.renlelia.liantao.module.WebViewActivity

/**
 * The layout comes from getContentViewRecsId, but most views used here live in the header
 * mHeadView that initRecommend inflates and hands to the recommend adapter, so their fields stay
 * null until initRecommend has run.
 */
class FeaturedFragment : THZBaseFragment() {

    /**
     * Rebuilt on each changeDynamicIconDatas call that gets a non-empty list.
     */
    private var commonNavigator: CommonNavigator? = null
    private var ivAd: Banner? = null
    /**
     * Assigned only in the /home/user/ad branch; reading it before that response arrives throws
     * UninitializedPropertyAccessException.
     */
    lateinit var ivAdList: List<HomeAdBean>
    /**
     * Flash-sale carousel; its auto-play is started and stopped together with the other banners on
     * visibility and scroll changes.
     */
    private var bnSeckill: Banner? = null
    private var llSeckillArea: View? = null
    private var mISeckill: MagicIndicator? = null
    private var mCvNewsYearListArea: CardView? = null
    private var mLlSeckillTimeArea: FrameLayout? = null
    /**
     * Header inflated in initRecommend and added to mRecommendAdapter, so it scrolls with the
     * goods list.
     */
    private var mHeadView: View? = null
    private var mRecommendAdapter: RecommentedAdatper? = null
    private var mLlAdListArea: LinearLayout? = null
    private var mIvFliggy: View? = null
    private var mIvHungry: View? = null
    private var mIvMeiTuan: View? = null
    private var mIvXieChen: View? = null
    private var mFixedIconArea: RecyclerView? = null
    /**
     * Created in initIconRecyclerView at the end of initRecommend; changeFixedIconDatas reads it,
     * so it must not run earlier.
     */
    lateinit var fixedIconAdapter: FeaturedIconItemAdapter

    /**
     * Page of /goods/recommend most recently requested; the response treats 1 as "replace the
     * list" and anything higher as "append".
     */
    private var mPage: Int = 1
    private var isLoadMoreing = false
    /**
     * Set to true once a recommend page returns fewer than 10 items.
     */
    private var isLoadEnd = false
    private var banner: Banner? = null
    /**
     * adCode strings of the top banner, rebuilt from ads on every unify response so that
     * bannerList[i] and ads[i] describe the same ad.
     */
    private val bannerList = mutableListOf<String>()
    /**
     * Unify adList with null adCode entries removed; the banner's click and page listeners index
     * into it by banner position, which lines up only because bannerList is built from this same
     * filtered list.
     */
    private var ads: List<HomeAdBean>? = null
    /**
     * Size of bannerList; the banner is started only when it is above 1.
     */
    private var count: Int = 0
    private var mUnifyIndexRsp: UnifyBean? = null
    private var imageLoader: BannerImageLoader? = null
    private var commonNavigatorAdapter: CommonNavigatorAdapter? = null
    /**
     * Selected page of the dynamic icon pager; kept across refreshes so a rebuilt adapter reopens
     * the same page, and used by addIndicator to pick the highlighted dot.
     */
    var dynamicIconDatasPosition: Int = 0
    var dynamicIconViewPager: ViewPager? = null
    /**
     * Listener added by the last changeDynamicIconDatas call, kept so it can be removed before the
     * next one is added; without that every refresh would stack another listener.
     */
    private var dynamicIconPageListener: ViewPager.OnPageChangeListener? = null
    private var magicIndicator: MagicIndicator? = null
    private var llHomeActivity: LinearLayout? = null
    private var ivHomeActivityBanner: ImageView? = null
    private var flHomeItemActivity: FrameLayout? = null
    private var ivHomeItemActivityBackground: ImageView? = null

    /**
     * Records whether the countdown view existed when the last unify response was handled.
     */
    private var isSetTime = false
    private var viewpagerIndicator: LinearLayout? = null

    private var rcHomeActivity: RecyclerView? = null
    private var mHomeActivityAdapter: HomeActivityAdapter? = null
    private var marqueeView: MarqueeView?= null
    /**
     * Created on first access only.
     */
    val itemDecoration: LinePagerIndicatorDecoration by lazy { LinePagerIndicatorDecoration() }
    private var countdown: CountdownView? = null
    private var arcView: ArcLayout?= null
    /**
     * Current arc height in pixels, starting at 45dp and moved by half of each vertical scroll
     * step in the list's scroll listener.
     */
    private var totalDy = SizeUtils.dp2px(45f)

    /**
     * initRecommend must come first because it fills the header view fields that initBanner and
     * initADBanner configure; refresh then loads data into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(MaterialHeader(requireActivity()))
        // Pull-to-refresh reruns the same request batch as the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refresh() }
        initRecommend()
        initBanner()
        initADBanner()
        refresh()
    }

    /**
     * Sends six requests whose responses can arrive in any order; the recommend list is not
     * requested here but from the /home/unify branch, so a refresh reloads it only after the unify
     * data is applied.
     */
    fun refresh() {
        requestConfig()
        initData()
        getCentralAD()
        getHomeActivityData()
        getNewYearActivities()
        particularTbPdd()
    }

    /**
     * Mirrors the last value passed to setUserVisibleHint and starts as true.
     */
    var isVisibleToUser: Boolean = true
    /**
     * Pauses the auto-play of the top banner, ad banner and flash-sale carousel while the tab is
     * hidden and resumes all three when it is shown again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isVisibleToUser) {
            banner?.startAutoPlay()
            ivAd?.startAutoPlay()
            bnSeckill?.startAutoPlay()
        } else {
            banner?.stopAutoPlay()
            ivAd?.stopAutoPlay()
            bnSeckill?.stopAutoPlay()
        }
    }

    /**
     * Set from the /help/renlelia/info response. Because that response can arrive before or after
     * /home/unify, both branches apply the flag: one hides the icon areas directly, the other
     * clears the icon lists before showing them.
     */
    private var mIsHideScreen: Boolean = false

    /**
     * A failure on this path is kept quiet: onRequestFailed skips the base handling for it.
     */
    private fun requestConfig() {
        buildRequest("/help/renlelia/info"
        ).addParam("appType", "1")
                .executeGetRequest()
    }

    /**
     * Its response drives the top banner, both icon areas and the flash-sale section, and then
     * requests page 1 of the recommend list.
     */
    private fun initData() {
        buildRequest("/home/unify").addParam("isNew", "true").executeGetRequest()
    }

    private fun getHomeActivityData() {
        buildRequest("/api/activity/detail").addParam("type", "1").executeGetRequest()
    }

    /**
     * mPage is stored before sending so the response knows whether to replace or append; as it is
     * a single field, each response is read against the page most recently requested.
     */
    private fun getRecommedData(page: Int) {
        mPage = page
        buildRequest("/goods/recommend").addParam("page", page.toString())
                .executeGetRequest()
    }

    /**
     * Every failure except the info path, including one with a null request, goes to the base
     * handler and stops the refresh and load-more spinners; the loading view is dismissed in all
     * cases.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        if (request == null || !request.matchGet("/help/renlelia/info")) {
            super.onRequestFailed(request, rep)
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        }
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Unlike onRequestFailed, this applies to every path, the info request included.
     */
    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Spinners and the loading view are cleared before branching, so every branch starts with them
     * gone. Most branches parse with Gson and, on a parse error, report the response code, message
     * and data to crash reporting and go on with an empty bean or list. The promotion-url and
     * getLink branches return instead, so nothing is opened.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
        ProgressUtil.dismissLoadingView()
        when {
            request.matchGet("/help/renlelia/info") -> {
                val bean: AppInfoBean? = try {
                    Gson().fromJson(response.data, AppInfoBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    AppInfoBean()
                }
                // The flag is set only when versionNo is present, isScreen is "1" and versionNo
                // converts with toInt to 119. For example isScreen "1" with versionNo "119" hides
                // the icons, while versionNo "120" or isScreen "0" shows them.
                mIsHideScreen = bean?.versionNo != null
                        && bean.isScreen == "1"
                        && bean.versionNo.toInt() == 119

                if (mIsHideScreen) {//隐藏固定icon和动态icon
                    changeFixedIconDatas(null)
                    changeDynamicIconDatas(null)
                    // llJingXuan belongs to the fragment's own layout, not to the header.
                    requireView().findViewById<LinearLayout>(R.id.llJingXuan)?.setVisibleOrGone(false)
                    return
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llJingXuan)?.setVisibleOrGone(true)
                }
            }
            request.matchGet("/home/unify") -> {
                mUnifyIndexRsp = response.parseObject(UnifyBean::class.java)
                // Entries without an image are dropped, so the banner can show fewer images than
                // adList holds.
                ads = mUnifyIndexRsp?.adList?.filter { it.adCode != null }
                bannerList.clear()
                ads?.forEach { ad ->
                    ad.adCode?.let { bannerList.add(it) }
                }
                count = bannerList.size
                imageLoader = BannerImageLoader()
                banner?.setImageLoader(imageLoader)
                banner?.update(bannerList)
                // With one image the banner receives its data but is not started, so it stays
                // still; with two or more it starts cycling.
                if (count > 1) {
                    banner?.start()
                }
                mUnifyIndexRsp?.let { rsp ->
                    if (mIsHideScreen) {//隐藏固定icon和动态icon
                        rsp?.fixedLinksList = null
                        rsp?.kingKongList = null
                    }
                    changeFixedIconDatas(rsp?.fixedLinksList)
                    changeDynamicIconDatas(rsp?.kingKongList)
                    initSeckill(rsp.seckillList)
                    // Picks the first flash-sale session whose start is still ahead. timeLeft is in
                    // milliseconds, e.g. start 10:00:00 with now 09:58:30 gives timeLeft = 90000.
                    // The session's startTime is tagged on the time area for its click handler.
                    val bean = rsp.seckillList.find { it.startTimeMillis > System.currentTimeMillis() }
                    // When no session starts later than now, bean is null and timeLeft equals
                    // minus the current time in milliseconds.
                    val timeLeft = (bean?.startTimeMillis
                            ?: 0L) - System.currentTimeMillis()
                    rsp?.logd(timeLeft.toString(), "Time22")
                    mLlSeckillTimeArea?.setTag(R.id.TAG1, bean?.startTime)
                    // isSetTime only records whether a countdown view exists; the countdown is
                    // started through a safe call either way.
                    if (null != countdown) {
                        isSetTime = true
                    } else {
                        isSetTime = false
                    }
                    countdown?.start(timeLeft)
                }
                // Requested here rather than in refresh(), so the goods list always loads after
                // the header data is in place.
                getRecommedData(1)
            }
            request.matchGet("/goods/recommend") -> {
                val bean: ListBean<TaobaoItemBean> = Gson().fromJson(response.data, TaobaoItemListTypeToken().getType())
                // Page 1 replaces the list and re-enables load-more, which a short final page on
                // an earlier load may have ended.
                if (mPage == 1) {
                    mRecommendAdapter?.setNewData(bean.list)
                    mRecommendAdapter?.setEnableLoadMore(true)
                } else {
                    mRecommendAdapter?.addData(bean.list)
                    mRecommendAdapter?.notifyDataSetChanged()
                    mRecommendAdapter?.loadMoreComplete()
                }
                // A page shorter than 10 items counts as the last one: page 3 returning 7 items
                // ends load-more, and so does page 1 returning 7.
                if (bean.list.size < 10) {
                    isLoadEnd = true
                    mRecommendAdapter?.loadMoreEnd()
                }
                isLoadMoreing = false
                // Runs after every recommend page, load-more pages included, so the marquee is
                // reloaded each time.
                getHotList()
            }
            request.matchGet("/home/user/ad") -> {
                val list: List<HomeAdBean> = try {
                    Gson().fromJson<List<HomeAdBean>>(response.data, ParameterizedTypeImpl(HomeAdBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    mutableListOf()
                }
                ivAdList = list
                // If updating the ad banner throws, the banner is released rather than left
                // half-updated.
                try {
                    ivAd?.update(list)
                } catch (e: Exception) {
                    ivAd?.releaseBanner()
                }
            }
            request.matchGet("/message/list") -> {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // The marquee items are read through MessageListTypeToken, so bean.list holds
                // MessageBean entries.
                val bean = Gson().fromJson<ListBean<MessageBean>>(response.data, MessageListTypeToken().getType())
                showHot(bean.list)
            }
            // A parse error falls back to an empty NewYearBean, which showNewYearActivities treats
            // as "hide the list".
            request.matchGet("/home/newyear/list") -> {
                val bean: NewYearBean? = try {
                    Gson().fromJson<NewYearBean>(response.data, NewYearBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    NewYearBean()
                }
                showNewYearActivities(bean)
            }
            // This path and /v1/meituan/xiecheng/homeinfo both render into mLlAdListArea;
            // showActivities clears it first, so whichever response arrives later decides what is
            // shown.
            request.matchGet("/home/particular/tb_pdd") -> {
                val list: List<NewYearBean> = try {
                    Gson().fromJson<List<NewYearBean>>(response.data, ParameterizedTypeImpl(NewYearBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    mutableListOf()
                }
                showActivities(list)
            }


            request.matchGet("/v1/meituan/xiecheng/homeinfo") -> {
                val list: List<NewYearBean> = try {
                    Gson().fromJson<List<NewYearBean>>(response.data, ParameterizedTypeImpl(NewYearBean::class.java))
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    mutableListOf()
                }
                showActivities(list)
            }
            request.matchGet("/v1/meituan/xiecheng/special/url") -> {
                // The id sent with the request picks the handler: MEITUAN opens h5Url in
                // BrowserActivity and FEIZHU hands kuaiZhanUrl to openNianHuoJie. Other ids do
                // nothing, and a null URL opens nothing.
                when (request.getParam("id")) {
                    "MEITUAN" -> {
                        val bean = try {
                            Gson().fromJson(response.data, ItemConfigBean::class.java)
                        } catch (e: Exception) {
                            CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                            CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                            e.printStackTrace()
                            ItemConfigBean()
                        }
                        // Falls back to mActivity when context is null.
                        bean?.h5Url?.let { BrowserActivity.start(context ?: mActivity, it) }
                    }
                    "FEIZHU" -> {
                        val bean = try {
                            Gson().fromJson(response.data, ItemConfigBean::class.java)
                        } catch (e: Exception) {
                            CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                            CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                            e.printStackTrace()
                            ItemConfigBean()
                        }
                        bean?.kuaiZhanUrl?.let { openNianHuoJie(it) }
                    }
                }
            }
            // Requested through requestGoodsLink.
            request.matchGet("/pdd/item/promotionurl/generate") -> {
                val bean = try {
                    Gson().fromJson(response.data, PromotionUrlGenerateBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    return
                }
                context?.let {
                    // When the app checked by isInstallPinduoduo is present, its URL scheme is
                    // opened with mobileShortUrl appended; otherwise shortUrl opens in
                    // WebViewActivity.
                    if (SystemApplicationUtil.isInstallPinduoduo(it)) {
                        val uri = "pinduoduo://com.xunmeng.pinduoduo/${bean?.mobileShortUrl}"
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                        it.startActivity(intent)
                    } else {
                        ActivityHelper.startWebViewActivity(it, WebViewActivity.ACTION_URL, "详情", null, bean?.shortUrl)
                    }
                }
            }
            request.matchGet("/goods/taobao/ele") -> {
                val bean = try {
                    Gson().fromJson(response.data, ItemConfigBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    ItemConfigBean()
                }
                // A parse error still opens the page, with the empty bean's URL fields.
                ActivityHelper.startTaobaoWebViewActivity(context, TaobaoWebViewActivity.ACTION_URL, "饿了么", null, bean?.h5Url, null, bean?.kuaiZhanUrl)
            }
            request.matchGet("/goods/taobao/feizhu") -> {
                val itemBean = try {
                    Gson().fromJson(response.data, ItemConfigBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    ItemConfigBean()
                }
                openNianHuoJie(itemBean.kuaiZhanUrl)
            }
            // The top banner and the item grid are shown independently, and the whole block is
            // hidden only when neither has data. For example a blank topBgUrl with 4 items hides
            // the banner, shows the grid and keeps the block visible.
            request.matchGet("/api/activity/detail") -> {
                val bean: HomeActivityItemBean? = try {
                    Gson().fromJson(response.data, HomeActivityItemBean::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    HomeActivityItemBean()
                }
                // Gson returns null for a JSON null or empty body, and that case hides the whole
                // block.
                if (bean == null) {
                    llHomeActivity?.setVisibleOrGone(false)
                } else {
                    val topBgValidate = !bean.topBgUrl.isNullOrBlank()
                    ivHomeActivityBanner?.setVisibleOrGone(topBgValidate)
                    if (topBgValidate) {
                        // The click listener gets the whole bean, not only the banner URL.
                        ivHomeActivityBanner?.setOnClickListener(HomeActivityClickListener(bean))
                        context?.let { ctx -> ivHomeActivityBanner?.let { Glide.with(ctx).load(bean.topBgUrl).into(it) } }
                    }
                    val itemValidate = bean.itemList != null && bean.itemList.size > 0
                    flHomeItemActivity?.setVisibleOrGone(itemValidate)
                    if (itemValidate) {
                        // Page 1 hands the adapter a fresh list.
                        mHomeActivityAdapter?.handleDatas(bean.itemList, 1)
                        ivHomeItemActivityBackground?.let { Glide.with(context ?: mActivity).load(bean.bottomBgUrl).into(it) }
                    }
                    val realVisi = itemValidate ||
                            topBgValidate
                    llHomeActivity?.setVisibleOrGone(realVisi)
                }
            }
            request.matchGet("/kingKong/getLink") -> {
                // The data is parsed as a single JSON string; a parse error returns without
                // opening anything.
                val url = try {
                    Gson().fromJson(response.data, String::class.java)
                } catch (e: Exception) {
                    CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                    CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}", e))
                    e.printStackTrace()
                    return
                }
                // Opens the string the server returned. The loading view shown in
                // requestKingKongGetLink was dismissed before dispatch.
                ActivityHelper.startWebViewActivity(activity, WebViewActivity.ACTION_URL, null, null, url)
            }
        }
    }

    /**
     * Dismisses the loading view when the page pauses, for example after requestKingKongGetLink
     * moves to another screen.
     */
    override fun onPause() {
        super.onPause()
        ProgressUtil.dismissLoadingView()
    }

    /**
     * Requires login first. Alibc opens the URL using the webView from this fragment's layout,
     * with NianHuoJieTradeCallback receiving the result.
     */
    fun openNianHuoJie(url: String) {
        checkLogin {
            AlibcTrade.openByUrl(requireActivity(), "", url, requireView().findViewById<WebView>(R.id.webView), null, null, AlibcShowParams(), null, null, NianHuoJieTradeCallback())
        }
    }

    /**
     * Visibility is decided by itemList, while the rows come from homeAdList; each call builds a
     * new layout manager and adapter.
     */
    private fun showNewYearActivities(newYearBean: NewYearBean?) {
        if (newYearBean == null || newYearBean.itemList.isNullOrEmpty()) {
            mHeadView?.findViewById<RecyclerView>(R.id.rcNewYearActivities)?.visibility = View.GONE
        } else {
            val recyclerView = mHeadView?.findViewById<RecyclerView>(R.id.rcNewYearActivities)
            recyclerView?.visibility = View.VISIBLE
            recyclerView?.layoutManager = LinearLayoutManager(context)
            val adapter = NewYearActivitiesAdapter(newYearBean.homeAdList ?: emptyList())
            adapter.setOnItemClickListener { _, _, position ->
                if (ViewUtil.isFastClick()) {
                    val homeAdBean = adapter.getItem(position)
                    homeAdBean?.let { requireActivity().openAd(it) }
                }
            }
            recyclerView?.adapter = adapter
        }
    }

    /**
     * Clears the container and inflates one home_ad_area_view per bean; an empty list hides the
     * container.
     */
    private fun showActivities(list: List<NewYearBean>) {
        mLlAdListArea?.removeAllViews()
        if (list.isEmpty()) mLlAdListArea?.visibility = View.GONE else {
            for (newYearBean in list) {
                val inflate = LayoutInflater.from(context).inflate(R.layout.home_ad_area_view, mLlAdListArea, false)
                mLlAdListArea?.addView(inflate)
                inflate?.let {
                    val ivAdBg = it.findViewById<ImageView>(R.id.ivAdBg)
                    // The first homeAdList entry supplies the background image and is tagged on
                    // the view for NewYearClickListener.
                    if (ivAdBg != null && newYearBean != null && (newYearBean?.homeAdList?.size ?: 0) > 0) {
                        ivAdBg?.loadImage(newYearBean?.homeAdList!![0].adCode)
                        ivAdBg?.setTag(R.id.TAG1, newYearBean?.homeAdList!![0])
                        ivAdBg?.setOnClickListener(NewYearClickListener(ivAdBg, newYearBean, this))
                    }
                    val rvItems: RecyclerView? = inflate.findViewById(R.id.rvItems)
                    rvItems?.visibility = View.VISIBLE
                    rvItems?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    // The row source is chosen per bean: with itemList null or empty the row shows
                    // taobaoitemList through ADListTaoBaoAdapter, otherwise itemList through
                    // NewYearAdapter with PddItemClickListener. For example a bean with 0 itemList
                    // entries and 6 taobaoitemList entries gets the first adapter.
                    if (newYearBean?.itemList == null || newYearBean?.itemList!!.isEmpty()) {
                        val adapter = ADListTaoBaoAdapter(newYearBean?.taobaoitemList ?: emptyList())
                        adapter.setOnItemClickListener { _, view, position ->
                            val goods = adapter.getItem(position)
                            if (ViewUtil.isFastClick() && goods != null) {
                                view.context?.apply {
                                    // Opens the goods detail with good_source 2, a shop category
                                    // derived from shoptype and shopdsrScore, and relationId (or
                                    // an empty string) as record_position.
                                    ActivityHelper.openGoodsDetailActivity(this, goods.itemurl, goods.itemshorttitle, goods.itemid, goods.shopid, "${goods.itemprice}", "${goods.itempic}", null, goods.couponurl, "${goods.couponmoney}", goods.sellernick, return_data = null, shopCategory = AlibcApiUtils.getShopCategory(goods.shoptype, goods.shopdsrScore), record_position = goods.relationId.orEmpty(), good_source = 2)
                                }
                            }
                        }
                        rvItems?.adapter = adapter
                    } else {
                        val adapter = NewYearAdapter(newYearBean?.itemList ?: emptyList())
                        adapter.setOnItemClickListener(PddItemClickListener(adapter, this))
                        rvItems?.adapter = adapter
                    }
                }
            }
        }
    }

    /**
     * The list is tagged on the marquee so the click listener set in initRecommend can map a
     * clicked index back to its MessageBean; titles are passed in the same order, so the indexes
     * match.
     */
    private fun showHot(item: List<MessageBean>) {
        marqueeView?.setTag(R.id.TAG1, item)
        marqueeView?.startWithList(item.map {
            it.title
        }.toMutableList())
    }

    /**
     * Shows one image per ad, with a placeholder until it loads.
     */
    class NewYearActivitiesAdapter(list: List<HomeAdBean>) : BaseQuickAdapter<HomeAdBean, BaseViewHolder>(R.layout.new_year_item_iamge, list) {

        override fun convert(helper: BaseViewHolder?, item: HomeAdBean?) {
            helper?.getImageView(R.id.ivImage)?.loadImage(item?.adCode, placeholder = R.drawable.home_gd_03_placeholder)
        }
    }

    /**
     * Shows PddItemBean goods in the year_goods_item layout.
     */
    class NewYearAdapter(list: List<PddItemBean>) : BaseQuickAdapter<PddItemBean, BaseViewHolder>(R.layout.year_goods_item, list) {

        override fun convert(helper: BaseViewHolder?, item: PddItemBean?) {
            helper?.apply {
                getImageView(R.id.ivImage)?.loadImageRound(item?.goodsThumbnailUrl, 8f, placeholder = R.drawable.home_gd_03_placeholder)
                // Price after coupon, computed by PriceCalculateHelper.vouchered from
                // minGroupPrice and couponDiscount.
                val couponPrice = PriceCalculateHelper.vouchered(item?.minGroupPrice, item?.couponDiscount)
                setText(R.id.tvTitle, item?.goodsName)
                // Three spans in the same red at 11dp, 10dp and 14dp, so the amount is the largest
                // part.
                setText(R.id.tvPrice,
                        SpannableStringUtil.getBuilder("券后：")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(11f))
                                .append("¥")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(10f))
                                .append("$couponPrice")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(14f))
                                .create()
                )
                // The coupon amount goes through format2v2; a null couponDiscount makes the
                // template print the text null.
                setText(R.id.tvVoucher, "${item?.couponDiscount?.toDouble()?.format2v2()}元券")
            }
        }
    }

    /**
     * Uses the same layout as NewYearAdapter but shows itemprice as given instead of computing a
     * price.
     */
    class ADListTaoBaoAdapter(list: List<TaobaoItemBean>) : BaseQuickAdapter<TaobaoItemBean, BaseViewHolder>(R.layout.year_goods_item, list) {

        override fun convert(helper: BaseViewHolder?, item: TaobaoItemBean?) {
            helper?.apply {
                getImageView(R.id.ivImage)?.loadImageRound(item?.itempic, 8f, placeholder = R.drawable.home_gd_03_placeholder)
                setText(R.id.tvTitle, item?.itemshorttitle)
                setText(R.id.tvPrice,
                        SpannableStringUtil.getBuilder("券后：")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(11f))
                                .append("¥")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(10f))
                                .append("${item?.itemprice}")
                                .setForegroundColor(Color.parseColor("#E2231A"))
                                .setTextSize(SizeUtils.dp2px(14f))
                                .create()
                )
                setText(R.id.tvVoucher, "${item?.couponmoney?.toDouble()?.format2v2()}元券")
            }
        }
    }

    /**
     * A null or empty list hides the row. Otherwise at most the first 5 links are shown, matching
     * the 5-column grid: 7 links give 5 icons, and 3 give 3.
     */
    private fun changeFixedIconDatas(mutableList: List<HomeLinksBean>?) {
        if (null == mutableList || mutableList.isEmpty()) {
            mFixedIconArea?.setVisibleOrGone(false)
        } else {
            if (mutableList.size > 5) {
                fixedIconAdapter.setNewData(mutableList.subList(0, 5))
            } else {
                fixedIconAdapter.setNewData(mutableList)
            }
            mFixedIconArea?.setVisibleOrGone(mutableList.isNotEmpty())
        }
    }

    /**
     * Builds one DynamicIconFragment and one title per KingKongBean. The pager and title strip are
     * shown for any non-empty list, the dot row only for more than one page, and null or empty
     * hides all three.
     */
    private fun changeDynamicIconDatas(mutableList: List<KingKongBean>?) {
        val list: MutableList<DynamicIconFragment> = mutableListOf()
        val mTitleDataList: MutableList<String> = mutableListOf()
        if (mutableList.isNullOrEmpty()) {
            dynamicIconViewPager?.setVisibleOrGone(false)
            magicIndicator?.setVisibleOrGone(false)
            viewpagerIndicator?.setVisibleOrGone(false)
        } else {
            mutableList.forEach {
                mTitleDataList.add("${it.name}")
                list.add(DynamicIconFragment.newInstance(it))
            }
            dynamicIconViewPager?.setVisibleOrGone(mutableList.isNotEmpty())
            magicIndicator?.setVisibleOrGone(mutableList.isNotEmpty())
            viewpagerIndicator?.setVisibleOrGone(mutableList.isNotEmpty() && mutableList.size > 1)
            commonNavigatorAdapter = DynamicIconNavigatorAdapter(this, mTitleDataList)
            commonNavigator = CommonNavigator(activity)
            commonNavigator?.isSmoothScroll = true
            // Below 6 titles the tabs share the width evenly; at 6 or more they keep their own
            // width and scroll.
            commonNavigator?.isAdjustMode = mutableList.size < 6
            commonNavigator?.adapter = commonNavigatorAdapter
            magicIndicator?.navigator = commonNavigator
            ViewPagerHelper.bind(magicIndicator, dynamicIconViewPager)
            // Drops the previous listener before the new one is added so only one stays active.
            dynamicIconPageListener?.let { dynamicIconViewPager?.removeOnPageChangeListener(it) }
            // A new FragmentAdapter on childFragmentManager replaces the old pages on every call.
            dynamicIconViewPager?.adapter = FragmentAdapter(childFragmentManager, list, null)
            // Reopens the page that was selected before the refresh.
            dynamicIconViewPager?.setCurrentItem(dynamicIconDatasPosition, false)
            val pageListener = object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    dynamicIconDatasPosition = position
                    addIndicator(mTitleDataList.size, dynamicIconDatasPosition)
                }
            }
            dynamicIconPageListener = pageListener
            dynamicIconViewPager?.addOnPageChangeListener(pageListener)
            // Draws the dots right away, because the listener added above only redraws them when
            // the page changes.
            addIndicator(mTitleDataList.size, dynamicIconDatasPosition)
        }
    }

    /**
     * 添加指示器
     */
    private fun addIndicator(num: Int, position: Int) {
        viewpagerIndicator?.removeAllViews()

        val layoutParams = viewpagerIndicator?.layoutParams
        layoutParams?.width = SizeUtils.dp2px(120f)
        viewpagerIndicator?.layoutParams = layoutParams

        val with = (SizeUtils.dp2px(120f)) / num
        for (index in 0 until num) {
            val view = View(requireContext())
            val indicatorLayoutParams = LinearLayout.LayoutParams(with, SizeUtils.dp2px(6f))
            view.layoutParams = indicatorLayoutParams
            if (position == index) {
                view.setBackgroundResource(R.drawable.background_e2231a_6radiu)
            } else {
                view.setBackgroundResource(R.drawable.background_white_6radiu)
            }
            viewpagerIndicator?.addView(view)
        }
    }

    /**
     * Bounds run from 10dp to 12dp horizontally and 0 to 12dp vertically, so the drawable on the
     * text's right is 2dp wide and 12dp tall.
     */
    fun setCompoundDrawables(textView: ColorTransitionPagerTitleView) {
        // Uses the single-argument Resources.getDrawable.
        val drawable = resources.getDrawable(R.drawable.home_category_indicator_line)
        drawable.setBounds(SizeUtils.dp2px(10f), 0, SizeUtils.dp2px(12f), SizeUtils.dp2px(12f))
        textView.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Sets up the goods list, inflates the header with rvRecommended as layout parent without
     * attaching it, caches every header view and attaches click, load-more and scroll listeners.
     */
    private fun initRecommend() {
        val linearLayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rvRecommended).layoutManager = linearLayoutManager
        mRecommendAdapter = RecommentedAdatper(R.layout.home_item_recommented2, isCanAddTao = true)
        mHeadView = LayoutInflater.from(context).inflate(R.layout.home_fragment_featured_head_view, requireView().findViewById<RecyclerView>(R.id.rvRecommended), false)
        mHeadView?.also {
            dynamicIconViewPager = it.findViewById(R.id.RvIconArea)
            magicIndicator = it.findViewById(R.id.magicIndicator)
            viewpagerIndicator = it.findViewById(R.id.viewpagerIndicator)
            mFixedIconArea = it.findViewById(R.id.fixedIconArea)
            mLlAdListArea = it.findViewById(R.id.llAdListArea)
            banner = it.findViewById(R.id.banner)
            mCvNewsYearListArea = it.findViewById(R.id.cvNewsYearListArea)
            mIvFliggy = it.findViewById(R.id.ivFliggy)
            mIvHungry = it.findViewById(R.id.ivHungry)
            mIvMeiTuan = it.findViewById(R.id.ivMeiTuan)
            mIvXieChen = it.findViewById(R.id.ivXieChen)
            bnSeckill = it.findViewById(R.id.bnSeckill)
            marqueeView = it.findViewById(R.id.marqueeView)
            countdown = it.findViewById(R.id.countdown)
            ivAd = it.findViewById(R.id.ivAd)
            arcView = it.findViewById(R.id.arcView)
            //初始化首页活动区域
            initHomeActivity(it)
            //ivAd宽度
            ivAd?.layoutParams?.width = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(12f) * 2
            mISeckill = it.findViewById(R.id.mISeckill)
            llSeckillArea = it.findViewById(R.id.llSeckillArea)
            mLlSeckillTimeArea = it.findViewById(R.id.llSeckillTimeArea)
            // The listener gets the header view; the time area carries the tag set in the unify
            // branch.
            mLlSeckillTimeArea?.setOnClickListener(SeckillClickListener(it))
        }
        // Reads the list tagged by showHot and opens the goods at the clicked index.
        marqueeView?.setOnItemClickListener({ i, view ->
            val model = marqueeView?.getTag(R.id.TAG1) as List<MessageBean>
            ActivityHelper.openGoodsDetailActivity(view.context, model[i].itemIds)
        })
        mRecommendAdapter?.addHeaderView(mHeadView)
        mRecommendAdapter?.setHeaderAndEmpty(true)
        // Each load-more request bumps mPage first, so the response appends that page.
        mRecommendAdapter?.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                ++mPage
                getRecommedData(mPage)
            }
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
        mRecommendAdapter?.setOnItemClickListener(GoodsItemClickListener)
        mRecommendAdapter?.onItemChildClickListener = GoodsItemChildClickListener(this)
        requireView().findViewById<RecyclerView>(R.id.rvRecommended).adapter = mRecommendAdapter
        // Banners pause while the list scrolls and resume once it is idle.
        requireView().findViewById<RecyclerView>(R.id.rvRecommended).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                logd("newState $newState")
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    banner?.startAutoPlay()
                    bnSeckill?.startAutoPlay()
                } else {
                    banner?.stopAutoPlay()
                    bnSeckill?.stopAutoPlay()
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rvRecommended).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling down shrinks the arc by half the scroll distance and scrolling up
                // grows it: starting at 135px (45dp at density 3), a 40px downward scroll sets it
                // to 115px.
                totalDy -= (dy * 0.5).toInt()
                arcView?.setArcHeight(totalDy)
            }
        })

        //飞猪
        mIvFliggy?.setOnClickListener(RecommendFliggyClickListener(this))
        //饿了么
        mIvHungry?.setOnClickListener(RelationCheckClickListener(this))
        //美团
        mIvMeiTuan?.preCheckLogin { meituan3() }
        //携程
        mIvXieChen?.setOnClickListener(CtripClickListener(this))
        // Must run after mFixedIconArea is assigned above.
        initIconRecyclerView()
    }

    private fun initIconRecyclerView() {
        // Five columns, matching the 5-item cap in changeFixedIconDatas.
        mFixedIconArea?.layoutManager = GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false)
        fixedIconAdapter = FeaturedIconItemAdapter(requireActivity(), HomeIconAreaClickAction(this))
        mFixedIconArea?.adapter = fixedIconAdapter
    }

    /**
     * Sets up the home activity block: a 2-column grid with 10dp spacing, and a banner sized to
     * the screen width minus 20dp.
     */
    private fun initHomeActivity(view: View?) {
        llHomeActivity = view?.findViewById(R.id.llHomeActivity)
        flHomeItemActivity = view?.findViewById(R.id.flHomeItemActivity)
        ivHomeActivityBanner = view?.findViewById(R.id.ivHomeActivityBanner)
        ivHomeItemActivityBackground = view?.findViewById(R.id.ivHomeItemActivityBackground)
        rcHomeActivity = view?.findViewById(R.id.rcHomeActivity)
        val gridLayoutManager = GridLayoutManager(context, 2)
        rcHomeActivity?.layoutManager = gridLayoutManager
        rcHomeActivity?.addItemDecoration(GridSpacingItemDecoration(2, SizeUtils.dp2px(10f), false))
        val ivHomeActivityBannerWidth = ScreenUtils.getScreenWidth().toFloat() - SizeUtils.dp2px(20f)
        // Height is width divided by 3.5148516: a 1080px screen at density 3 gives 1020px wide and
        // about 290px tall.
        val ivHomeActivityBannerHeight = (ivHomeActivityBannerWidth as Number).div(3.5148516f)
        val ivHomeActivityBannerParam = ivHomeActivityBanner?.layoutParams
        ivHomeActivityBannerParam?.width = ivHomeActivityBannerWidth.toInt()
        ivHomeActivityBannerParam?.height = ivHomeActivityBannerHeight.toInt()
        ivHomeActivityBanner?.layoutParams = ivHomeActivityBannerParam
        val ivHomeItemActivityBackgroundWidth = ScreenUtils.getScreenWidth().toFloat() - SizeUtils.dp2px(20f)
        val ivHomeItemActivityBackgroundParam = ivHomeItemActivityBackground?.layoutParams
        ivHomeItemActivityBackgroundParam?.width = ivHomeItemActivityBackgroundWidth.toInt()
        // Only the background's width is set; its height stays as the layout defines it.
        ivHomeItemActivityBackground?.layoutParams = ivHomeItemActivityBackgroundParam
        mHomeActivityAdapter = HomeActivityAdapter()
        mHomeActivityAdapter?.setOnItemClickListener(HomeActivityItemClickListener)
        rcHomeActivity?.adapter = mHomeActivityAdapter
    }

    /**
     * An empty list hides the section and stops. Otherwise the carousel is as tall as a 66dp
     * header plus one item, with the item size being the screen width minus four 12dp margins,
     * divided by 3. At 1080px and density 3: (1080 − 144) / 3 = 312 and 198 + 312 = 510px.
     */
    private fun initSeckill(list: List<HomeSeckillBean>) {
        llSeckillArea?.setVisibleOrGone(list.isNotEmpty())
        if (list.isEmpty()) {
            return
        }
        val layoutParams = bnSeckill?.layoutParams
        val marginWidth = SizeUtils.dp2px(12f)
        val headHeight = SizeUtils.dp2px(66f)
        val listItemHeight = (ScreenUtils.getScreenWidth() - marginWidth * 4) / 3
        layoutParams?.height = (headHeight + listItemHeight)
        bnSeckill?.layoutParams = layoutParams
        bnSeckill?.setImageLoader(SeckillBannerLoader())
        bnSeckill?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(i: Int) {
                // Opens the flash-sale screen at the clicked session's startTime.
                ActivityHelper.openSeckillActivity(context, list[i].startTime)
            }
        })
        // Forwards the carousel's page events so the tab indicator follows swipes.
        bnSeckill?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                mISeckill?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                mISeckill?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                mISeckill?.onPageScrollStateChanged(state)
            }
        })
        bnSeckill?.update(list)
        // A local navigator with one adjusted title per session, separate from the commonNavigator
        // field.
        val commonNavigator = CommonNavigator(context)
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = SeckillIndicatorAdapter(list)
        mISeckill?.navigator = commonNavigator
    }

    private fun initBanner() {
        banner?.setBannerAnimation(Transformer.Default)
        // Advances every 3000 ms while auto-play runs.
        banner?.setDelayTime(3000)
        banner?.setOnBannerListener(object : OnBannerListener {
            override fun OnBannerClick(i: Int) {
                ads?.get(i)?.apply {
                    // Null id, title or url reach HomeBannerLinkAction as empty strings.
                    setHomeActivityCallBack { id, title, url -> HomeBannerLinkAction(id.orEmpty(), title.orEmpty(), url.orEmpty()) }
                    requireActivity().openAd(this)
                }
            }
        })
        banner?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Only ads with a startColour recolor anything; a value that does not parse is
                // logged and replaced by the fixed fallback color, which then goes to ivBannerBg
                // and the status bar.
                ads?.get(position)?.startColour?.let {
                    var color = Color.parseColor("#FFAD75")
                    try {
                        color = Color.parseColor(it)
                    } catch (e: Exception) {
                        it.loge("解析颜色出错,colorStr:$it,${e.message}")
                    }
                    requireView().findViewById<ImageView>(R.id.ivBannerBg)?.setBackgroundColor(color)
                    if (isAdded) setStatusBarColor(requireActivity(), color)
                }
            }

            override fun onPageScrollStateChanged(i: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        // Only acts while the fragment is added and its user-visible hint is set. The window color
        // changes only on Lollipop and newer, while MainActivity gets the color on any version.
        if (isAdded && userVisibleHint) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.window.statusBarColor = color
                QMUIStatusBarHelper.translucent(activity.window)
            }
            if (activity is MainActivity) {
                activity.setBannerBgColor(color)
            }
        }
    }

    private fun initADBanner() {
        // The ad banner's data comes later from the /home/user/ad response.
        ivAd?.setImageLoader(HomeAdBannerImageLoader())
        ivAd?.setOnBannerListener(HomeBannerClickListener(this))
    }

    private fun getCentralAD() {
        // The response fills ivAd and ivAdList.
        buildRequest("/home/user/ad").addParam("addressType", "8").executeGetRequest()
    }

    private fun getHotList() {
        // Always asks for the first 5 messages of a fixed id; the response goes to showHot.
        buildRequest("/message/list").addParam("id", "MT201906281515459-174").addParam("page", "1").addParam("size", "5").executeGetRequest()
    }

    private fun getNewYearActivities() {
        buildRequest("/home/newyear/list").executeGetRequest()
    }

    /**
     * Each parameter is sent only when it is non-null. The response opens the link in an installed
     * app or in a WebView.
     */
    fun requestGoodsLink(goodsId: String?, goodsSign: String?) {
        buildRequest("/pdd/item/promotionurl/generate")
                .apply {
                    goodsId?.let { addParam("goodId", it) }
                    goodsSign?.let { addParam("goodsSign", goodsSign) }
                }
                .executeGetRequest()
    }

    fun requestGoodsEle() {
        buildRequest("/goods/taobao/ele").executeGetRequest()
    }

    /**
     * Shows a loading view that is dismissed by any success, failure or error callback, or by
     * onPause. The ids go through string templates, so a null field is sent as the text null.
     */
    fun requestKingKongGetLink(data: HomeLinksBean) {
        ProgressUtil.showLoadingView(context)
        buildRequest("/kingKong/getLink")
                .addParam("typeId", "${data.brandId}")
                .addParam("categoryId", "${data.categoryId}")
                .addParam("apiType", "${data.apiType}")
                .executeGetRequest()
    }

    fun taobaoFeizhu() {
        // The request is sent only inside checkRelationId; the FEIZHU id routes its response to
        // openNianHuoJie.
        checkRelationId {
            buildRequest("/v1/meituan/xiecheng/special/url").addParam("id", "FEIZHU").executeGetRequest()
        }
    }

    private fun particularTbPdd() {
        buildRequest("/home/particular/tb_pdd").executeGetRequest()
    }

    private fun meituan3() {
        buildRequest("/v1/meituan/xiecheng/special/url").addParam("id", "MEITUAN").executeGetRequest()
    }

    /**
     * Stops all three banners and releases the ad banner before the views go away; onDestroy
     * repeats the same calls through safe calls on the same fields.
     */
    override fun onDestroyView() {
        ivAd?.stopAutoPlay()
        ivAd?.releaseBanner()
        banner?.stopAutoPlay()
        bnSeckill?.stopAutoPlay()
        super.onDestroyView()
    }

    override fun onDestroy() {
        ivAd?.stopAutoPlay()
        ivAd?.releaseBanner()
        banner?.stopAutoPlay()
        bnSeckill?.stopAutoPlay()
        super.onDestroy()
    }

    override fun getContentViewRecsId(): Int = R.layout.home_fragment_featured
}
