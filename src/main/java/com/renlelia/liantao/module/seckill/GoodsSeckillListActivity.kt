/*
 * Shows a two-tab product list screen that serves as either the group-buy list or the timed
 * seckill list, chosen by a "type" string passed in through the launching Intent. onCreate reads
 * that type and uses it to set the toolbar title and to build one GoodsSeckillListFragment per tab
 * title. initTypeTitleIndicator binds a MagicIndicator tab strip to the same ViewPager. The share
 * button opens a ShareDialog whose WeChat and QQ actions share an H5 link, with its title,
 * description and path picked by the same type.
 */
package com.renlelia.liantao.module.seckill

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.widget.ImageView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.QQApi
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.util.checkLogin
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.view.HackyViewPager
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.classroom.ShareDialog
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.seckill.fragment.GoodsSeckillListFragment
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.quanetra.common.HostContext
import com.quanetra.common.extension.getColorEx
import android.app.Dialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class GoodsSeckillListActivity : THZBaseActivity() {

    /**
     * Tab order drives both the indicator titles and the fragment pages, so index i in the strip
     * always maps to page i.
     */
    private val mTitleType = listOf("已开始", "未开始")
    private var mShareDialog: ShareDialog? = null
    /**
     * Overwritten in onCreate, so this "1" default is never read during normal startup.
     */
    private var mType:String? = "1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goods_seckill_list)
        setStatusBarTranslucent()
        // getStringExtra returns null when the extra is missing, and null is not equal to "1", so
        // such a launch falls into the seckill branch here and in showShareDialog.
        mType = intent.getStringExtra(TYPE)
        initToolbar(if(mType == "1") "拼团购" else "限时秒杀")
        initTypeTitleIndicator(mTitleType)
        (findViewById(R.id.viewPager) as HackyViewPager).setLocked(true)
        (findViewById(R.id.viewPager) as ViewPager).adapter = CommonPagerAdapter(supportFragmentManager, mTitleType.map {
            GoodsSeckillListFragment.newInstance(it, mType)
        })
        (findViewById(R.id.ivShare) as ImageView).setOnClickListener {
            checkLogin {
                showShareDialog()
            }
        }
    }

    private fun initTypeTitleIndicator(titles: List<String>) {
        val pagerTitleNavigator = CommonNavigator(this)
        // Adjust mode makes the titles divide the indicator width evenly instead of scrolling.
        pagerTitleNavigator.isAdjustMode = true
        pagerTitleNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                // A tapped title updates the navigator's selection and scroll position itself,
                // then moves the pager to the matching index.
                titleView.setOnClickListener {
                    pagerTitleNavigator.onPageSelected(index)
                    pagerTitleNavigator.onPageScrolled(index, 0f, 0)
                    (findViewById(R.id.viewPager) as HackyViewPager).currentItem = index
                }
                titleView.normalColor = (titleView.getColorEx(R.color.color999999))
                titleView.selectedColor = (titleView.getColorEx(R.color.colorE2231A))
                titleView.text = titles[index]
                titleView.textSize = 18f
                return titleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // Wrap-content mode sizes the underline to the width of the title text rather than
                // the whole tab.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = 2F
                indicator.setColors(indicator.getColorEx(R.color.colorE2231A))
                return indicator
            }
        }
        (findViewById(R.id.miHeadIndicator) as MagicIndicator).navigator = pagerTitleNavigator
        // Binding forwards the ViewPager's scroll and selection events to the indicator, so the
        // underline follows page changes made by any means.
        ViewPagerHelper.bind(findViewById(R.id.miHeadIndicator) as MagicIndicator, (findViewById(R.id.viewPager) as HackyViewPager))
    }

    companion object {

        private const val TYPE = "type"

        /**
         * Passing "1" opens the group-buy variant, and any other value opens seckill.
         */
        fun start(context: Context, type: String) {
            checkLogin {

                val intent = Intent(context, GoodsSeckillListActivity::class.java)
                intent.putExtra(TYPE, type)
                context.startActivity(intent)
            }
        }

    }

    fun showShareDialog() {
        // A logged-in user's invite code is appended to the shared link, otherwise the incode
        // parameter is left blank.
        var inviteCode = if (UserManager.isLogin()) {
            UserManager.user!!.userBase.inviteCode
        }else{
            ""
        }
        var title = ""
        var des = ""
        var url = ""
        // This repeats the onCreate check on mType, so the shared content always matches the
        // toolbar title.
        if(mType == "1"){
            title = "拼团购"
            des = "优选拼团购"
            url = HostContext.HTTP_HOST + "/h5/app/group?incode=${inviteCode}"
        }else{
            title = "限时秒杀"
            des = "优选限时秒杀"
            url = HostContext.HTTP_HOST + "/h5/app/seckill?incode=${inviteCode}"
        }
        // Every tap builds a new dialog and replaces the stored reference to the previous one.
        mShareDialog = ShareDialog(this, false)
        mShareDialog?.setShareDialogCallBack(object : ShareDialog.ShareDialogCallBack{
            override fun shareDialogCallBack(dialog: Dialog, onClick: Int) {
                // 200/300: WeChat friends/moments, 400/500: QQ friends/zone
                when(onClick){
                    // Both WeChat cases send the same link and text and differ only in the scene
                    // constant, and the launcher icon is decoded again on every click to serve as
                    // the thumbnail.
                    ShareDialog.CLICK_WX_FRIEND -> WeiXinApi.wxWebShare(SendMessageToWX.Req.WXSceneSession, url, title, des, BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    ShareDialog.CLICK_WX_CIRCLE -> WeiXinApi.wxWebShare(SendMessageToWX.Req.WXSceneTimeline, url, title, des, BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    // The two QQ cases differ only in the integer passed before the url, and their
                    // listeners ignore completion, cancel and error.
                    ShareDialog.CLICK_QQ_FRIEND -> QQApi.qqWebShare(this@GoodsSeckillListActivity,0, url, title, des, "", object : IUiListener{
                        override fun onComplete(p0: Any?) {
                        }

                        override fun onCancel() {
                        }

                        override fun onError(p0: UiError?) {
                        }
                    })
                    ShareDialog.CLICK_QQ_CIRCLE -> QQApi.qqWebShare(this@GoodsSeckillListActivity,1, url, title, des, "", object : IUiListener{
                        override fun onComplete(p0: Any?) {
                        }

                        override fun onCancel() {
                        }

                        override fun onError(p0: UiError?) {
                        }
                    })
                }
            }
        })

        mShareDialog?.show()
    }


}
