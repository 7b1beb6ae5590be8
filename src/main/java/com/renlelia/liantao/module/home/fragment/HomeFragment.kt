/*
 * Shows the home screen: a tab strip over a pager whose pages come from a goods category list,
 * with search, category and message shortcuts and a clipboard check that offers copy dialogs. When
 * the view is created, the categories are read from the double cache. If the cache has none, the
 * bundled category.json asset is parsed and shown at once, and a GET to the same path is sent; its
 * success handler stores the parsed list under that key for the next load. initCategorys builds
 * the pager adapter and the tab navigator and binds them, so vpContainer and mICategory must
 * already exist when it runs. postCopy acts only after setSplashAdvertOver has set the flag to
 * true.
 */
package com.renlelia.liantao.module.home.fragment

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.View
import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.goods.PrivilegeInfoBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.preCheckLogin
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.goods.dialog.CopyDialog
import com.renlelia.liantao.module.goods.dialog.CopyGoodsDetailDialog
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.business.view.DrawPagerIndicator
import com.renlelia.liantao.module.home.view.ScaleTransitionPagerTitleView
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.empty
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil
import com.quanetra.common.weight.ViewPagerScroller
import java.io.InputStreamReader
import kotlinx.android.synthetic.main.home_fragment_home.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class HomeFragment : THZBaseFragment() {
    private lateinit var ads: List<HomeAdBean>
    /**
     * Kept so that the navigator adapter's getCount and getTitleView read the same list the pager
     * adapter was given; while it is null, the navigator reports zero tabs.
     */
    private var category: List<GoodsCategoryBean>? = null
    /**
     * A new instance is created in every initCategorys call and handed to the pager adapter, so
     * setUserVisibleHint reaches the instance the pager shows for type-1 categories.
     */
    var featuredFragment: FeaturedFragment? = null
    /**
     * The generated setter is renamed on the JVM so it does not clash with the explicit
     * setSplashAdvertOver of the same signature below; both assign the same field.
     */
    @set:JvmName("setSplashAdvertOver0")
    var isSplashAdvertOver: Boolean = false
    fun setSplashAdvertOver(v: Boolean) { isSplashAdvertOver = v }
    private lateinit var mCurrentIndex: String

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStatusBarPadding(llMainBg)
        app_bar.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(p0: AppBarLayout?, p1: Int) {
                if (p1 <= 0) {
                    p0?.run {
                        // Only a zero or negative offset changes the alpha; positive offsets leave
                        // it as it was. The alpha falls as -p1 nears the app bar height minus 60dp.
                        // At density 2, 60dp is 120px, so with a height of 320px and p1 = -100 the
                        // alpha is 1 - 100/200 = 0.5.
                        tvSearchArea.alpha =
                                1 - (-p1.toFloat() / (height - ViewUtil.dip2px(context, 60f)))
                    }
                    return
                }
            }

        })

        // Opens search with an empty keyword and the name of the 淘宝 enum constant as the platform
        // argument.
        tvSearchArea.setOnClickListener {
            ActivityHelper.openSearchActivity(context, "", Constant.Platfrom.淘宝.name)
        }
        ivMoreCategory.setOnClickListener {
            ActivityHelper.openCategoryActivity(context, null)
        }
        ivMsg.preCheckLogin {
            ActivityHelper.openMsgActivity(context)
        }
        // Runs here because initCategorys touches vpContainer and mICategory, which the synthetic
        // accessors reach only once the view exists.
        initData()
    }

    fun showLike() {
        // Shows the second page, whatever fragment that category's type maps to in the adapter.
        vpContainer.currentItem = 1
    }

    fun showFirst() {
        vpContainer.currentItem = 0
    }

    /**
     * When this fragment becomes visible, the featured page is refreshed and then given the same
     * hint; before initCategorys has run, featuredFragment is null and nothing is forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            featuredFragment?.refresh()
        }
        featuredFragment?.userVisibleHint = isVisibleToUser
    }

    override fun onResume() {
        super.onResume()
    }

    fun postCopy() {
        // vpContainer is null before the view exists, and the splash flag gates the check; runCopy
        // is posted on the pager's queue to run 500 ms later.
        if (vpContainer != null && isSplashAdvertOver) {
            vpContainer.postDelayed({
                runCopy()
            }, 500)
        }
    }

    private fun runCopy() {
        val text = ClipboardUtils.getText()?.toString()
        // For example, if SearchKey holds "abc" and the clipboard still holds "abc", nothing
        // happens; a new value "xyz" passes the check and is stored at the end of this block.
        if (SPUtils.getInstance().getString("SearchKey") != text && text != null && text.isNotEmpty()) {
            //保证弹窗只展示一次
            if (UserManager.isLogin()) {
                copyPrivilege(text)
            } else {
                context?.let {
                    CopyDialog(it).apply {
                        val text = ClipboardUtils.getText()?.toString() ?: ""
                        setCopyContent(text)
                        setCallBack {
                            ActivityHelper.openSearchActivity(
                                context, it,
                                Constant.Platfrom.淘宝.name
                            )
                        }
                    }.show()
                }
            }
            // Stored on both the logged-in and logged-out paths, so the same text is not acted on
            // again.
            SPUtils.getInstance().put("SearchKey", text)
        }
    }

    private fun copyPrivilege(text: String) {
    }

    private fun getCategory() {
        // A cached list skips both the asset parse and the network request; the cast works because
        // onResponseSuccess stores an ArrayList under this key.
        CacheDoubleUtils.getInstance().getSerializable("/home/googds/category")?.let {
            initCategorys(it as ArrayList<GoodsCategoryBean>)
        } ?: run {
            // With an empty cache, the bundled asset fills the tabs right away, and the GET below
            // only refreshes the cache, not the pager already built.
            val categoryStream = resources.assets.open("category.json")
            val categories = InputStreamReader(categoryStream, Charsets.UTF_8).use { reader ->
                Gson().fromJson<List<GoodsCategoryBean>>(
                    reader,
                    object : TypeToken<List<GoodsCategoryBean>>() {}.type
                )
            }
            initCategorys(categories)
            buildRequest("/home/googds/category").executeGetRequest()
        }
    }

    private fun initData() {
        getCategory()
    }

    override fun getContentViewRecsId(): Int = R.layout.home_fragment_home

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Both branches report a parse failure to CrashReport with the response code, message and
        // data; the category branch then returns, while the privilege branch falls back to an
        // empty bean.
        if (request.matchGet("/home/googds/category")) {
            val categories = try {
                Gson().fromJson<List<GoodsCategoryBean>>(
                    response.data,
                    ParameterizedTypeImpl(GoodsCategoryBean::class.java)
                )
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // If parsing fails, nothing is cached, so a later launch requests the categories
                // again.
                return
            }
            // Stored as an ArrayList so it can be cached as a Serializable and cast back in
            // getCategory; the tabs shown now stay unchanged until getCategory runs again.
            CacheDoubleUtils.getInstance()
                .put("/home/googds/category", arrayListOf(*categories.toTypedArray()))
        } else if (request.matchPost("/goods/item/copy/privilege")) {
            val info = try {
                Gson().fromJson(response.data, PrivilegeInfoBean::class.java)
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308)
                CrashReport.postCatchedException(
                    ResponseParseException(
                        "数据解析 code:${response.code},msg:${response.msg},eMessage:${e.message},data:${response.data}",
                        e
                    )
                )
                e.printStackTrace()
                // The fallback bean is built by reflection so the dialog choice below still runs
                // after a parse error.
                PrivilegeInfoBean::class.java.newInstance()
            }
            // A nonzero code shows the plain copy dialog, filled from info.title through empty()
            // with the clipboard text as its argument; a zero code shows the goods detail dialog
            // built from taobaoItemKouLingInfo.
            if (info.code != 0) {
                context?.let { ctx ->
                    CopyDialog(ctx).apply {
                        setCopyContent(info.title.empty(ClipboardUtils.getText()?.toString() ?: ""))
                        setCallBack {
                            ActivityHelper.openSearchActivity(context, it, Constant.Platfrom.淘宝.name)
                        }
                    }.show()
                }
            } else {
                context?.let { ctx ->
                    if (ctx is Activity) {
                        // Showing a dialog on a finishing Activity can fail for lack of a valid
                        // window, so this returns from onResponseSuccess without showing the
                        // dialog.
                        if (ctx.isFinishing) return
                    }
                    CopyGoodsDetailDialog(ctx).apply {
                        setBean(info.taobaoItemKouLingInfo)
                        setBackCall { ActivityHelper.openGoodsDetailActivity(context, it) }
                    }.show()
                }
            }
        }
    }

    fun setBannerBgColor(statColor: Int) {
        // The safe call covers the case where the view has not been created or has already been
        // destroyed.
        llMainBg?.let { it.setBackgroundColor(statColor) }
    }

    private fun initCategorys(categoryList: List<GoodsCategoryBean>) {
        category = categoryList
        requireContext().run {
            // Installs a scroller on the pager so that page changes animate over 800 ms.
            val scroller = ViewPagerScroller(this)
            scroller.setScrollDuration(800)
            scroller.initViewPagerScroll(vpContainer)
            featuredFragment = FeaturedFragment()
            vpContainer.adapter =
                HomeFragmentViewPagerAdapter(
                    childFragmentManager,
                    categoryList,
                    featuredFragment!!
                )
            mICategory.setNavigator(CommonNavigator(this).apply {
                adapter = object : CommonNavigatorAdapter() {
                    // Reads the field rather than categoryList, so the tab count follows the same
                    // list the titles use.
                    override fun getCount(): Int = category?.size ?: 0

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return ScaleTransitionPagerTitleView(context).apply {
                            normalColor = this@HomeFragment.getColorEx(R.color.white)
                            selectedColor = this@HomeFragment.getColorEx(R.color.white)
                            category?.let {
                                text = it[index].mainName
                            }
                            // isSelected is read only once, when the title view is created, so the
                            // size is 18 only if the new view already reports being selected, and
                            // 16 otherwise.
                            textSize = if (isSelected) {
                                18f
                            } else {
                                16f
                            }
                            // A tap on a title moves the pager to that tab's page.
                            setOnClickListener { vpContainer.setCurrentItem(index) }
                        }
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        return DrawPagerIndicator(context).apply {
                            mode = LinePagerIndicator.MODE_EXACTLY
                            lineWidth = SizeUtils.dp2px(24f).toFloat()
                            roundRadius = SizeUtils.dp2px(1.5f).toFloat()
                            setImage(R.mipmap.common_nav_btn_s)
                            colors =
                                    arrayOf(
                                        getColorEx(R.color.white),
                                        getColorEx(R.color.white)
                                    )
                        }
                    }
                }
            })
            // Binds the two so that page swipes move the indicator and the titles.
            ViewPagerHelper.bind(mICategory, vpContainer)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private class HomeFragmentViewPagerAdapter(
        fm: FragmentManager,
        val categoryList: List<GoodsCategoryBean>,
        val featuredFragment: FeaturedFragment
    ) : CommonPagerAdapter(fm) {
        /**
         * Type 1 returns the single featuredFragment passed in, type 2 creates a
         * GuessYouLikeFragment, and any other type creates a GoodsListFragment for that bean and
         * position. For example, the types [1, 2, 5] give the featured page, the guess-you-like
         * page and a list page at index 2.
         */
        override fun getItem(position: Int): Fragment {
            val bean = categoryList[position]
            return when (bean.type) {
                1 -> featuredFragment
                2 -> GuessYouLikeFragment()
                else -> GoodsListFragment.getInstance(bean, position)
            }
        }

        /**
         * The page count equals the tab count, since both come from the same list.
         */
        override fun getCount(): Int = categoryList.size
    }
}
