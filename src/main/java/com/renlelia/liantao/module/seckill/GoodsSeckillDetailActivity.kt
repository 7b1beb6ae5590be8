/*
 * Shows a flash-sale product page. onCreate reads the goods id from the intent, sets up the
 * banner, the tab indicator and a WebView that shows the H5 detail page, then sends the detail and
 * invite requests. onResponseSuccess parses each reply into productInfo or inviteUrl, fills in the
 * prices, title and commission labels, and picks one activity phase from the start and end times,
 * reach, stock and order count. That phase starts the single shared CountDownTimer, and when the
 * timer finishes it sends both requests again, so the page refreshes itself as phases end. An
 * EventBus event also re-requests the detail, and the buy and share actions both need productInfo
 * to be loaded first.
 */
package com.renlelia.liantao.module.seckill

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.support.v4.widget.NestedScrollView
import android.view.View
import android.webkit.WebSettings
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.me.InviteHomeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.goods.BannerImageLoader
import com.renlelia.liantao.module.goods.WebViewTouchBlocker
import com.renlelia.liantao.module.seckill.bean.GoodsSeckillDetailBean
import com.renlelia.liantao.module.seckill.bean.UpdateSeckillDetaillEvent
import com.renlelia.liantao.widget.ShareSelfEmployedGoodsPopupwindow
import com.tencent.bugly.crashreport.CrashReport
import com.youth.banner.BannerConfig
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_goods_seckill_detail.*
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GoodsSeckillDetailActivity : THZBaseActivity() {


    companion object {
        /**
         * Launches the page with the goods id as an extra under GOODS_ID, and onCreate reads it
         * back with the same key.
         */
        fun startActivity(context: Context, goodsId: String) {
            context.startActivity(Intent(context, GoodsSeckillDetailActivity::class.java).apply {
                putExtra(GOODS_ID, goodsId)
            })
        }

        const val GOODS_ID = "GoodsId"
    }

    /**
     * Holds the parsed detail reply and stays null until the first /mallActivity/findActDetails
     * response; buy and share both show a toast instead of acting while it is null.
     */
    private var productInfo: GoodsSeckillDetailBean? = null

    private var mType: String? = null
    private var mShareDialog: ShareDialog? = null
    var mTitile = listOf<String>("商品详情")
    private var mGoodsId: String? = null
    private lateinit var mWebSettings: WebSettings
    private val mWebViewClient = MWebViewClient()
    /**
     * Only one timer is kept: startCountDownTimer cancels the previous one before replacing it,
     * and onDestroy cancels whatever is running.
     */
    private var countDownTimer: CountDownTimer? = null
    var lastHeight = -1
    var currentHeight: Int = 0
    /**
     * Filled from the /invite/home reply and passed to the share popup, so it is still empty if
     * the user shares before that reply arrives.
     */
    private var inviteUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_seckill_detail)
        BarUtils.setStatusBarLightMode(this, true)
        // This registration is paired with unregister in onDestroy, so updateDetail stops
        // receiving events once the page is destroyed.
        EventBus.getDefault().register(this)

        initListener()

        // This must run before initView, because initWebView builds the page URL from mGoodsId; a
        // missing extra becomes an empty id.
        mGoodsId = getStringExtra(GOODS_ID) ?: ""

        initView()

        getData()
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            finish()
        }
        ivClose.setOnClickListener {
            finish()
        }

        // The bar fades in over roughly three bar-heights of scrolling, since alpha is scrollY / 3
        // (integer division) over flBar.height. With a 150 px bar, scrollY 300 gives 100 / 150 ≈
        // 0.67 and scrollY 450 reaches 1. At scrollY 0 the bar is hidden and disabled.
        scrollview.setOnScrollChangeListener({ _: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->

            var alpha = (scrollY / 3).toFloat() / (flBar.height * 1F)
            flBar.visibility = if (scrollY == 0) View.INVISIBLE else View.VISIBLE
            flBar.isEnabled = scrollY != 0
            flBar.alpha = alpha

        })

        tvShare.setOnClickListener {
            showShareDialog()
        }

        // Only a loaded productInfo is checked here; the selected state that onResponseSuccess
        // sets for each phase does not gate this click.
        tvBuy.setOnClickListener {
            // 秒杀
            productInfo?.let { bean ->
                ConfirmSeckillOrderActivity.startActivity(this, bean)
            } ?: run {
                ToastUtils.showLong("获取商品信息失败")
            }
        }

    }

    private fun initView() {
        initBanner()
        initIndicator()
        initWebView()

    }

    private fun getData() {
        getGoodsSeckillDetail()
        requestInviteInfoData()

    }

    private fun initBanner() {
        bnImages.setIndicatorGravity(BannerConfig.RIGHT)
        bnImages.setBannerStyle(BannerConfig.NUM_INDICATOR)
        bnImages.setImageLoader(BannerImageLoader())
        // Opens the image viewer at the tapped index, using the same list that onResponseSuccess
        // stored under R.id.TAG1 for the banner.
        bnImages.setOnBannerListener({
            (bnImages.getTag(R.id.TAG1) as List<String>)?.apply { }?.let { images ->
                ActivityHelper.openImageActivity(
                    this,
                    it,
                    images
                )
            }
        })

    }

    private fun initIndicator() {

        var commonNavigator = CommonNavigator(this@GoodsSeckillDetailActivity)
        commonNavigator.adjustMode = true
        commonNavigator.adapter = IndicatorAdapter(this)
        indicator.navigator = commonNavigator

    }

    /**
     * Resets the scroll to the origin; if the position actually changes, the scroll listener then
     * hides the bar because scrollY becomes 0.
     */
    internal fun scrollToTop() {
        scrollview.scrollTo(0, 0)
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun initWebView() {
        //设置WebViewClient
        webView.webViewClient = mWebViewClient

        mWebSettings = webView.settings
        //让webview支持js
        mWebSettings.javaScriptEnabled = true
        // Exposes this activity to scripts in the loaded page under the name "android".
        webView.addJavascriptInterface(this, "android")

        //不使用缓存
        mWebSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        //存储
        mWebSettings.domStorageEnabled = true
        mWebSettings.blockNetworkImage = false
        //适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.mixedContentMode =
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //设置支持定位
        mWebSettings.setGeolocationEnabled(true)
        //允许JS自动打开窗口
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        //扩大比例的缩放
        mWebSettings.builtInZoomControls = true
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        mWebSettings.useWideViewPort = true

        webView!!.webViewClient = mWebViewClient

        webView!!.setOnTouchListener(WebViewTouchBlocker)


        // The goods id is URL-encoded so its characters cannot break the query string; an empty id
        // still loads the page with an empty id parameter.
        var url = HostContext.HTTP_HOST +"/h5/app/goods/details?id=" + Uri.encode(mGoodsId)
        LogUtils.d("URL:$url")
        webView!!.loadUrl(url)

    }

    private fun reCala() {
        //重新调整webView的高度
        try {
            val layoutParams = webView.layoutParams
            currentHeight = SizeUtils.dp2px(webView.contentHeight.toFloat())
            layoutParams.height = currentHeight
            webView.layoutParams = layoutParams
        } catch (e: Exception) {
            LogUtils.d("CalcWebViewHeight", e.message)
        }
        LogUtils.d("CalcWebViewHeight", "currentHeight：$currentHeight，lastHeight$lastHeight")
        if (lastHeight != currentHeight) {
            lastHeight = currentHeight
            Handler().postDelayed({ reCala() }, 3000L)
        }
    }



    /**
     * Both requests arrive here and are told apart by path. Each reply is parsed with Gson; a
     * parse failure is reported to Bugly with the reply's code, msg and data, then replaced by a
     * fresh bean instance so the rest of the branch still runs, on empty fields.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)

        if (request.matchGet("/mallActivity/findActDetails")) {
            //商品秒杀详情
            // 解析失败时上报异常并使用空对象
            productInfo = try {
                Gson().fromJson(response.data, GoodsSeckillDetailBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // newInstance needs the bean class to have an accessible no-argument constructor.
                GoodsSeckillDetailBean::class.java.newInstance()
            }
            mType = productInfo?.actType

            // The tag and the banner get the same list: itemBanners when present, otherwise a
            // one-item list holding itemPic or an empty string. The click handler therefore opens
            // exactly the images shown.
            bnImages.setTag(
                R.id.TAG1,
                productInfo?.let {
                    it.itemBanners ?: listOf(it.itemPic ?: "")
                })
            bnImages.update(productInfo?.let {
                it.itemBanners ?: listOf(it.itemPic ?: "")
            })
            tvOriginPrice.text = "¥${productInfo?.originalPrice}"
            // OR-ing the flag keeps the paint's existing flags and adds the strike-through for the
            // original price.
            tvOriginPrice.paint.apply { flags = flags or Paint.STRIKE_THRU_TEXT_FLAG }

            productInfo?.run {
                // This is called before sellingPrice is read, so the displayed price is whatever
                // setSellingPriceNew leaves on the bean.
                setSellingPriceNew()
                tvDiscountPrice.text = sellingPrice

                tvSellingCcq.text = sellingCcqNewString
            }

            productInfo?.run {
                tvTitle.text = itemTitle
            }

            // isSelf() is compared as a string: "0" labels the shop as self-run, and any other
            // value, null included, labels it a store. Both branches show shopTitle.
            if (productInfo?.isSelf() == "0") {
                // 自营
                tvCommodityTag.text = "自营"
                tvCommodityPlatform.text = productInfo?.shopTitle
            } else {
                tvCommodityTag.text = "店铺"
                tvCommodityPlatform.text = productInfo?.shopTitle
            }

            // A missing commission rate counts as 0.0 and gets the plain share and buy labels.
            // Only a positive rate shows the amounts from PriceCalculateHelper, each formatted
            // with format2.
            if ((productInfo?.commissionRate?.toDouble() ?: 0.0) > 0) {

                // 显示价格为分享赚
                var share = PriceCalculateHelper.getInstance().prize(
                    productInfo?.sellingPrice?.toDouble() ?: 0.0,
                    productInfo?.commissionRate?.toDouble() ?: 0.0
                )
                var buy = PriceCalculateHelper.getInstance().selfEarn(
                    productInfo?.sellingPrice?.toDouble() ?: 0.0,
                    productInfo?.commissionRate?.toDouble() ?: 0.0,
                    0.0
                )
                tvShare.text = "分享赚佣 ¥${format2(share)}"
                tvBuy.text = "立即秒杀 省¥${format2(buy)}"
            }else{
                //显示为分享
                tvShare.setText("分享")
                tvBuy.setText("立即秒杀")
            }


            // 时间转换成毫秒 得到   活动开始时间  和 活动结束的时间
            // 开始时间
            val timeIntervalStart = DateUtil.getTimeInterval(
                DateUtil.getCurDateStr(), productInfo?.startTime
            )
            // 结束时间
            val timeIntervalEnd = DateUtil.getTimeInterval(
                DateUtil.getCurDateStr(), productInfo?.endTime
            )
            // 开团人数
            val goodsNumRequired = productInfo?.reach?.toIntOrNull() ?: 0
            // 商品总量
            val stockTotal = productInfo?.stock?.toIntOrNull() ?: 0
            // 已下单的人
            val goodsCurrentNum = productInfo?.placeOrderAmount?.toIntOrNull() ?: 0
            // 还差多少人
            val differNum = goodsNumRequired - goodsCurrentNum
            // 还剩多少商品
            val currentStock = stockTotal - goodsCurrentNum

            // 未开始
            if (timeIntervalStart > 0 && productInfo?.actType == "1") {
                // A positive start interval is handled as not started yet. The timer counts down
                // to the start, and on finish getData fetches again, so the next reply can pick a
                // later branch.
                tvStateNum.text = "未开始"
                tvTimeIntervalTitle.text = "距开始"
                tvBuy.isSelected = false

                startCountDownTimer(timeIntervalStart) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }

            }
            // 进行中待开抢
            else if (timeIntervalStart <= 0 && timeIntervalEnd > 0 && differNum > 0 && currentStock > 0 && productInfo?.actType == "1") {
                // Branches are tried in order and the first match wins. For example, with reach
                // 10, stock 20 and placeOrderAmount 4 inside the window, differNum is 6 and
                // currentStock is 16, so this branch shows "已抢4件" and selects tvBuy. With
                // placeOrderAmount 10, differNum is 0 and the next branch shows "已拼10件". Missing
                // or non-numeric counts parse as 0.
                tvStateNum.text = "已抢${productInfo?.placeOrderAmount}件"
                tvTimeIntervalTitle.text = "距结束"
                tvBuy.isSelected = true
                startCountDownTimer(timeIntervalEnd) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }

            }
            // 进行中待开拼
            else if (timeIntervalStart <= 0 && timeIntervalEnd > 0 && differNum <= 0 && currentStock > 0 && productInfo?.actType == "1") {
                tvStateNum.text = "已拼${productInfo?.placeOrderAmount}件"
                tvTimeIntervalTitle.text = "距结束"
                tvBuy.isSelected = true
                startCountDownTimer(timeIntervalEnd) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }
            }
            // 进行中待开已拼完
            else if (timeIntervalStart <= 0 && timeIntervalEnd > 0 && currentStock <= 0 && productInfo?.actType == "1") {
                // The stock check comes after both in-window branches that need stock left, so a
                // sold-out actType "1" activity lands here whatever differNum is.
                tvStateNum.text = "已拼完"
                tvTimeIntervalTitle.text = "距结束"
                tvBuy.isSelected = false

                startCountDownTimer(timeIntervalEnd) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }

            }
            // 已结束
            else if (timeIntervalEnd <= 0 && differNum <= 0) {
                // 已结束
                tvStateNum.text = "已结束"
                // Neither ended branch checks actType. An ended actType "2" activity whose reach
                // is missing or met therefore shows here rather than in the last branch, and the
                // countdown reads "00:00:00".
                tvTimeIntervalTitle.text = "已结束"
                tvBuy.isSelected = false
                tvTimeInterval.text = getTimeIntervalStr(0,0,0)

            }
            //成团期间结束了,开团人数也没有达到 结束状态tvStateNum 显示为 未成团，支付款项已原路返回  tvTimeIntervalTitle  tvTimeInterval
            else if(timeIntervalEnd <= 0 && differNum > 0 ) {
                // A positive differNum after the end means fewer orders than reach, so the label
                // tells the buyer that the payment went back by the original route.
                tvStateNum.text = "未成团，支付款项已原路返回"
                tvTimeIntervalTitle.text = "已结束"
                tvBuy.isSelected = false
                tvTimeInterval.text = getTimeIntervalStr(0,0,0)
            }
            //  精彩秒杀  tvStateNum "准备开抢"    tvTimeInterval    tvBuy 为不可点击
            else if (timeIntervalStart > 0 && productInfo?.actType == "2") {
                tvStateNum.text = "准备开抢"
                tvTimeIntervalTitle.text = "距开始"
                tvBuy.isSelected = false
                startCountDownTimer(timeIntervalStart) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }
            }
            // 进行中   tvStateNum tvTimeIntervalTitle 为结束  tvBuy  点击 tvTimeInterval
            else if (timeIntervalStart <= 0 && timeIntervalEnd >= 0 && productInfo?.actType == "2") {
                // This label uses the parsed goodsCurrentNum, so a missing order count shows 0,
                // while the actType "1" labels print placeOrderAmount as it stands.
                tvStateNum.text = "已抢${goodsCurrentNum}件"
                tvTimeIntervalTitle.text = "距结束"
                tvBuy.isSelected = true
                startCountDownTimer(timeIntervalEnd) { h, m, s ->
                    tvTimeInterval.text = getTimeIntervalStr(h, m, s)
                }

            }

            else if (timeIntervalEnd < 0 && productInfo?.actType == "2") {
                tvStateNum.text = "已抢${goodsCurrentNum}件"
                tvTimeIntervalTitle.text = "已结束"
                tvBuy.isSelected = false
                tvTimeInterval.text = getTimeIntervalStr(0,0,0)
            }
        } else if (request.matchGet("/invite/home")) {
            // 解析失败时上报异常并使用空对象
            var inviteBean = try {
                Gson().fromJson(response.data, InviteHomeBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                InviteHomeBean::class.java.newInstance()
            }
            // If the reply has no newInviteUrl, a fixed default is used so the share popup still
            // gets a link.
            inviteUrl = inviteBean?.newInviteUrl ?: "https://m2.invite.example"
        }
    }


    /**
     * The timer ticks once per second for time milliseconds and passes the remaining hours,
     * minutes and seconds to callback.
     */
    private fun startCountDownTimer(time: Long, callback: (Long, Long, Long) -> Unit) {
        countDownTimer?.apply { this.cancel() }
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {

                // Sending both requests again refreshes productInfo and the labels, and the detail
                // reply then starts a new timer if the next phase has one.
                getData()
            }

            override fun onTick(data: Long) {
                // For example, 3,725,000 ms left gives h 1 with a remainder of 125,000, which
                // gives m 2 with a remainder of 5,000, which gives s 5. Hours are not wrapped at
                // 24.
                var h = data / (1000 * 60 * 60)
                var _m = data % (1000 * 60 * 60)
                var m = _m / (1000 * 60)
                var _s = _m % (1000 * 60)
                var s = _s / 1000
                callback(h, m, s)
            }

        }
        countDownTimer?.start()
    }

    /**
     * Each part is printed unpadded unless it is zero: (1, 2, 5) gives "1:2:5", (12, 30, 0) gives
     * "12:30:00" and (0, 0, 0) gives "00:00:00".
     */
    private fun getTimeIntervalStr(h: Long, m: Long, s: Long): String {
        return StringBuilder().apply {
            this.append(if (h != 0L) "$h:" else "00:")
                .append(if (m != 0L) "$m:" else "00:")
                .append(if (s != 0L) "$s" else "00")
        }.toString()
    }

    private fun getGoodsSeckillDetail() {
        // The reply is matched by this same path in onResponseSuccess, which fills productInfo and
        // re-renders the whole page.
        buildRequest("/mallActivity/findActDetails").apply {
            addParam("id", mGoodsId)
        }.executeGetRequest()
    }

    private fun showShareDialog() {
        // 分享
        productInfo?.let {
            // The popup gets the current inviteUrl, which is still empty if /invite/home has not
            // answered yet.
            ShareSelfEmployedGoodsPopupwindow(this, inviteUrl, it)
        } ?: ToastUtil.showNewToast(this, "获取商品信息失败，请稍后再试")

    }


    private fun requestInviteInfoData() {
        buildRequest("/invite/home").executeGetRequest()

    }


    /**
     * The timer is cancelled first so that later ticks and onFinish do not update views or send
     * requests after the page is gone.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        bnImages.releaseBanner()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }


    /**
     * Fetches only the detail again, not the invite data, so inviteUrl keeps its current value.
     */
    @Subscribe
    fun updateDetail(updateSeckillDetaill: UpdateSeckillDetaillEvent) {
        getGoodsSeckillDetail()
    }

}
