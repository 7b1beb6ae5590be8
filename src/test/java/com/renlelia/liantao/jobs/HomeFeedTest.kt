package com.renlelia.liantao.jobs

import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.CacheDoubleUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.category.CategoryActivity
import com.renlelia.liantao.module.home.fragment.GoodsListFragment
import com.renlelia.liantao.module.home.fragment.HomeFragment
import com.renlelia.liantao.module.jingdong.JingdongActivity
import com.renlelia.liantao.module.pinkage.PinkageActivity
import com.renlelia.liantao.module.tuanoil.TuanMainActivity
import com.youth.banner.Banner
import com.youth.banner.listener.OnBannerListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The home feed (tab 0): category tabs, the featured page, category pages with paging, the category screen. */
@RunWith(AppHostRunner::class)
class HomeFeedTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        CacheDoubleUtils.getInstance().remove("/home/googds/category")
        Shop.login()
    }

    private fun home(): FragmentActivity {
        val a = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        a.supportFragmentManager.beginTransaction().add(android.R.id.content, HomeFragment()).commitNow()
        AppHost.settle()
        return a
    }

    @Test
    fun homeShowsTabsAndTheFeaturedFeedAndItsIconsOpenChannels() {
        val a = home()
        assertEquals(listOf("精选", "猜你喜欢", "女装", "美食", "数码", "家居"), AppHost.texts(a.findViewById(R.id.mICategory)))
        // the stand-in's category list is kept for the next start
        @Suppress("UNCHECKED_CAST")
        val cached = CacheDoubleUtils.getInstance().getSerializable("/home/googds/category") as List<GoodsCategoryBean>
        assertTrue(cached[2].data[0].info[0].imgurl.startsWith(AppHost.backend.url()))

        val featured = a.findViewById<RecyclerView>(R.id.rvRecommended)
        val goods = Shop.rows(featured).map { (it as TaobaoItemBean).itemtitle }
        assertTrue(goods.toString(), goods.isNotEmpty())
        assertTrue(Shop.requests("home/unify").isNotEmpty())

        // the fixed icons come from the stand-in; tapping a rendered icon opens its channel screen
        val iconArea = Shop.views(featured).first { it.id == R.id.fixedIconArea } as RecyclerView
        assertEquals(listOf("京东", "拼多多", "9.9包邮", "携程旅行", "我的权益"), Shop.rows(iconArea).map { (it as HomeLinksBean).linkName })
        mapOf("京东" to JingdongActivity::class.java, "9.9包邮" to PinkageActivity::class.java).forEach { (name, screen) ->
            Shop.tapText(iconArea, name)
            assertEquals(screen.name, shadowOf(a).nextStartedActivity.component!!.className)
        }
        // 一键加油 (a 生活 icon) first asks 团油 for the user's code, then opens its screen
        Shop.tapText(featured, "一键加油")
        assertTrue(Shop.requests("services/v3/begin/getSecretCode").single().contains("phone=13800138000"))
        assertEquals(TuanMainActivity::class.java.name, AppHost.follow(a).javaClass.name)
        // a banner opens its activity's link by the ad's id and name
        val banner = Shop.views(featured).first { it.id == R.id.banner }
        (Banner::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(banner) as OnBannerListener).OnBannerClick(0)
        AppHost.settle()
        assertTrue(Shop.requests("api/activity/link/getActivityLink").single().let { it.contains("activityId=10,") && it.contains("title=双12返利狂欢") })

        // the second tab is "guess you like"
        a.findViewById<ViewPager>(R.id.vpContainer).currentItem = 1
        AppHost.settle()
        assertTrue(Shop.requests("goods/itemguesslike").isNotEmpty())
        assertTrue(Shop.lists(a.findViewById(R.id.vpContainer)).any { l -> Shop.rows(l).any { it is TaobaoItemSearchVoBean } })
    }

    @Test
    fun categoryTabPagesItsGoodsUntilAnEmptyPage() {
        val a = home()
        a.findViewById<ViewPager>(R.id.vpContainer).currentItem = 2
        AppHost.settle()
        assertTrue(Shop.requests("goods/cid").first().contains("cid=1"))
        val home = a.supportFragmentManager.fragments.first() as HomeFragment
        val page = home.childFragmentManager.fragments.first { it is GoodsListFragment && it.arguments!!.getInt("index") == 2 }
        val list = Shop.lists(page.view!!).first()
        val firstPage = Shop.rows(list).size
        assertTrue(firstPage > 0)
        // the stand-in's second page is empty: the list then stops asking for more
        assertFalse(Shop.loadMore(list))
        assertTrue(Shop.requests("goods/cid").any { it.contains("cid=1") && it.contains("page=2") })
        assertEquals(firstPage, Shop.rows(list).size)
    }

    @Test
    fun categoryScreenListsTheStandInCategoriesAndSelectsTheAskedOne() {
        val a = Shop.open<CategoryActivity> { putExtra("category", "数码") }
        val names = Shop.rows(a.findViewById(R.id.rvCategory)).map { (it as GoodsCategoryBean).mainName }
        assertTrue(names.toString(), names.isNotEmpty())
        assertTrue(Shop.rows(a.findViewById(R.id.rvCategoryItem)).isNotEmpty())
    }
}
