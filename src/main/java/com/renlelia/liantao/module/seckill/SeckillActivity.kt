/*
 * Shows flash-sale sessions as a row of tabs above a pager and can share the sale page. onCreate
 * requests the session list, and onResponseSuccess parses it as a JSON array of time strings.
 * initIndicator then builds one TimeBean and one SeckillFragment per session, wires the
 * MagicIndicator to the ViewPager, and changePage jumps to the session named by the "time" extra.
 * Selecting a tab calls setCountDown, which shows a countdown only when the selected tab sits
 * directly before the first session that has not started yet. times and mTimeBeans stay null until
 * the response arrives, so onResume does nothing before then.
 */
package com.renlelia.liantao.module.seckill

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.iwgang.countdownview.CountdownView

import com.blankj.utilcode.util.TimeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest

import java.text.SimpleDateFormat

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class SeckillActivity : THZBaseActivity() {

    /**
     * Replaced by a new dialog each time the share icon is tapped.
     */
    private var mShareDialog: ShareDialog? = null

    companion object {
        /**
         * time 为场次时间，"-1" 表示最近一个已开抢的场次
         */
        fun startActivity(context: Context, time: String?) {
            // The extra is read back in onResponseSuccess only after the session list has loaded,
            // so it has no effect if that request fails.
            context.startActivity(Intent(context, SeckillActivity::class.java).apply {
                putExtra("time", time)
            })
        }
    }

    /**
     * Raw session strings in server order, null until /goods/seckill/time answers. The findLast
     * and find calls pick the latest started and earliest upcoming session only when this list is
     * in ascending time order.
     */
    private var times: List<String>? = null
    /**
     * Parsed form of times, written by initIndicator and read by onResume.
     */
    private var mTimeBeans: List<TimeBean>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.seckill_activity)
        setStatusBarTranslucent()
        setToolBarTranslucent()
        findViewById<Toolbar>(R.id.toolBar).setNavigationOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivShare).setOnClickListener { showShareDialog() }
        // The indicator and pager are built only when this request's response arrives.
        getTimes()
    }

    private fun getTimes() {
        buildRequest("/goods/seckill/time")
                .executeGetRequest()
    }

    private fun changePage(time: String?) {
        // "-1" picks the latest session whose start is already past. If none has started, or the
        // extra is null or matches no entry, targetTime ends up missing from the list and indexOf
        // gives -1.
        val targetTime = if (time.equals("-1")) {
            // Example: for sessions 10:00, 12:00 and 14:00 at 13:00, this returns 12:00, which is
            // position 1.
            times?.findLast {
                TimeUtils.string2Millis(it) < System.currentTimeMillis()
            }
        } else {
            time
        }
        val position = times?.indexOf(targetTime)
        findViewById<MagicIndicator>(R.id.indicator).navigator
                .onPageSelected(maxOf(position!!, 0))
        findViewById<MagicIndicator>(R.id.indicator).navigator
                .onPageScrolled(maxOf(position, 0), 0f, 0)
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(position, false)
    }


    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only the session-list response is handled here; any other response gets just the base
        // class handling.
        if (request.matchGet("/goods/seckill/time")) {
            val typeToken = object : TypeToken<List<String>>() {}
            // TypeToken carries the List<String> type to Gson, because the generic type is erased
            // at runtime.
            times = Gson().fromJson(response.data, typeToken.type)
            initIndicator(times!!)
            val targetTime = getStringExtra("time")
            // Must run after initIndicator, so that the navigator and the pager adapter already
            // exist.
            changePage(targetTime)
        }
    }

    /**
     * millis is the parsed start time, title is its HH:mm label, time is the raw string passed to
     * the fragment, and status is a var so the in-progress session can be relabelled.
     */
    class TimeBean(
            val millis: Long,
            val title: String,
            var status: String,
            val time: String
    )

    @SuppressLint("SimpleDateFormat")
    private fun initIndicator(times: List<String>) {
        val timeBeans = times.mapTo(ArrayList<TimeBean>(times.size)) {
            var status = "已开抢"
            val millis = TimeUtils.string2Millis(it)
            // A start time exactly equal to now counts as upcoming.
            if (millis >= System.currentTimeMillis()) {
                status = "即将开抢"
            }
            var timeString = TimeUtils.millis2String(TimeUtils.string2Millis(it),
                    SimpleDateFormat("HH:mm"))
            TimeBean(millis, timeString, status, it)
        }
        /**
         * Only the latest session that has started becomes "抢购中"; earlier started sessions keep
         * "已开抢". At 13:00 with 10:00, 12:00 and 14:00, the labels are started, in progress and
         * upcoming.
         */
        timeBeans
                .findLast {
                    it.status == "已开抢"
                }
                ?.apply {
                    status = "抢购中"
                }
        mTimeBeans = timeBeans
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        /**
         * One fragment per bean in the same order, so a tab index equals a pager position.
         */
        val fragments = timeBeans.map {
            SeckillFragment.newInstance(it.time)
        }
        viewPager.adapter = CommonPagerAdapter(supportFragmentManager, fragments)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(false)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            @SuppressLint("InflateParams")
            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                // The indicator is passed only to supply layout params, since attachToRoot is
                // false; CommonPagerTitleView hosts the view.
                val titleView = LayoutInflater.from(context)
                        .inflate(R.layout.seckill_item_countdown_indicator,
                                findViewById<MagicIndicator>(R.id.indicator), false)
                commonPagerTitleView.contentView = titleView
                val tvTitle = titleView.findViewById<TextView>(R.id.tvTitle)
                val tvState = titleView.findViewById<TextView>(R.id.tvState)
                tvTitle.text = timeBeans[index].title
                tvState.text = timeBeans[index].status
                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {

                    }

                    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        // A deselected tab gets a 16sp pink title, while a selected one gets a
                        // 22sp white title.
                        tvTitle.setTextColor(getColorEx(R.color.colorF9BFC8))
                        tvTitle.isSelected = false
                        tvTitle.textSize = 16f
                        tvState.isSelected = false
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        tvTitle.setTextColor(Color.WHITE)
                        tvTitle.isSelected = true
                        tvTitle.textSize = 22f
                        tvState.isSelected = true
                        // Runs on every selection, from a swipe, a tap or changePage, so the
                        // countdown follows the selected tab.
                        setCountDown(timeBeans, timeBeans[index].millis,index)
                    }

                })
                // A tap moves the pager and updates the navigator itself; setCountDown can then
                // also run again through onSelected.
                commonPagerTitleView.setOnClickListener {
                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    viewPager.setCurrentItem(index)
                    setCountDown(timeBeans, timeBeans[index].millis,index)
                    commonNavigator.onPageScrolled(index, 0f, 0)
                    commonNavigator.onPageSelected(index);
                }
                return commonPagerTitleView
            }

            override fun getCount(): Int {
                // Uses the times parameter, which has the same size as timeBeans.
                return times.size
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                // With no indicator drawn, the selection shows only through the title styling.
                return null
            }
        }
        findViewById<MagicIndicator>(R.id.indicator).navigator = commonNavigator
        /**
         * Forwards pager scroll and selection events to the navigator, so swiping triggers
         * onSelected and onDeselected.
         */
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.indicator),
                findViewById<ViewPager>(R.id.viewPager))
    }

    /**
     * timeTarget is the first bean whose start is still in the future. The countdown runs only
     * when that bean comes right after index. At 13:00 with 10:00, 12:00 and 14:00, timeTarget is
     * 14:00 at index 2, so selecting index 1 starts a 3,600,000 ms countdown and indexes 0 and 2
     * hide it. When no session is in the future, timeTarget is null and indexOf gives -1, which
     * never equals index + 1, so the area stays hidden.
     */
    internal fun setCountDown(timeBeans: List<TimeBean>, millis: Long, index: Int) {
        val timeTarget = timeBeans.find {
            it.millis - System.currentTimeMillis() > 0
        }
        if (timeBeans.indexOf(timeTarget) == index+1) {
            // The remaining time is taken from the clock at each call, so repeated calls do not
            // drift.
            findViewById<CountdownView>(R.id.countdown).start(timeTarget!!.millis - System.currentTimeMillis())
            findViewById<LinearLayout>(R.id.llCountdownArea).setVisibleOrGone(true)
        } else {
            findViewById<CountdownView>(R.id.countdown).stop()
            findViewById<LinearLayout>(R.id.llCountdownArea).setVisibleOrGone(false)
        }
    }

    /**
     * The countdown is paused in onPause, stopped in onStop and recomputed from the clock in
     * onResume for the selected tab.
     */
    override fun onRestart() {
        super.onRestart()
        // After onRestart, Android calls onStart and onResume, where setCountDown recomputes the
        // time from the clock.
        findViewById<CountdownView>(R.id.countdown).restart()
    }

    override fun onResume() {
        super.onResume()
        // Returns early before the session list has loaded, or when the current pager item has no
        // bean.
        val beans = mTimeBeans ?: return
        val index = findViewById<ViewPager>(R.id.viewPager).currentItem
        val bean = beans.getOrNull(index) ?: return
        setCountDown(beans, bean.millis, index)
    }

    override fun onPause() {
        super.onPause()
        findViewById<CountdownView>(R.id.countdown).pause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<CountdownView>(R.id.countdown).stop()
    }

    private fun showShareDialog(){
        mShareDialog = ShareDialog(this, false)
        // 分享弹窗选项点击方法
        mShareDialog?.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack {
            override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                // All four options send the same title and description. WeChat picks chat or
                // timeline through the scene constant, and QQ picks its target with 0 or 1.
                when (onClick) {
                    ShareDialog.CLICK_WX_FRIEND -> {
                        // 微信
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        WeiXinApi.wxWebShare(SendMessageToWX.Req.WXSceneSession, "http://prod.share.example/h5/web/limited_time_seckill", "限时秒杀", "优品限时秒杀", bitmap)
                    }
                    ShareDialog.CLICK_WX_CIRCLE -> {
                        // 微信朋友圈
                        val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
                        WeiXinApi.wxWebShare(SendMessageToWX.Req.WXSceneTimeline, "http://prod.share.example/h5/web/limited_time_seckill", "限时秒杀", "优品限时秒杀", bitmap)
                    }
                    ShareDialog.CLICK_QQ_FRIEND -> {
                        // QQ
                        QQApi.qqWebShare(this@SeckillActivity, 0, "http://prod.share.example/h5/web/limited_time_seckill", "限时秒杀", "优品限时秒杀", "", object : IUiListener {
                            // 分享成功回调
                            override fun onComplete(o: Any?) {

                            }

                            // 分享失败回调
                            override fun onError(uiError: UiError?) {

                            }

                            // 分享取消回调
                            override fun onCancel() {

                            }
                        })
                    }
                    ShareDialog.CLICK_QQ_CIRCLE -> {
                        // QQ空间
                        QQApi.qqWebShare(this@SeckillActivity, 1, "www.app.example/web/limited_time_seckill", "限时秒杀", "优品限时秒杀", "", object : IUiListener {
                            // 分享成功回调
                            override fun onComplete(o: Any?) {

                            }

                            // 分享失败回调
                            override fun onError(uiError: UiError?) {

                            }

                            // 分享取消回调
                            override fun onCancel() {

                            }
                        })
                    }
                }
            }
        })
        mShareDialog?.show()
    }
}
