package com.renlelia.liantao.jobs

import android.view.View
import android.widget.EditText
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.goods.JdItemQueryResultBean
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.business.model.pingduoduo.PddItemBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.net.URLEncoder

/** Search Taobao, JD and PDD goods from the search screen. */
@RunWith(AppHostRunner::class)
class SearchTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        Constant.clearSearchKey()
    }

    private fun search(platform: String, keyword: String): SearchActivity {
        val a = Shop.open<SearchActivity> { putExtra(SearchActivity.KEY_PLATFROM, platform) }
        a.findViewById<EditText>(R.id.etKeyWord).setText(keyword)
        Shop.click(a.findViewById(R.id.tvSearch))
        return a
    }

    @Test
    fun taobaoSearchShowsGoodsAndKeepsTheKeywordInHistory() {
        val a = search("淘宝", "四件套")
        val goods = Shop.rows(a.findViewById(R.id.recyclerView)).map { (it as TaobaoItemSearchVoBean).title }
        assertTrue(goods.toString(), "南极人纯棉四件套 全棉床单被套" in goods)
        // paging: reaching the end asks for page 2 and appends it (the stand-in repeats its goods list)
        assertTrue(Shop.loadMore(a.findViewById(R.id.recyclerView)))
        assertTrue(Shop.requests("goods/search").last().contains("page=2"))
        assertEquals(2 * goods.size, Shop.rows(a.findViewById(R.id.recyclerView)).size)
        // the keyword goes out URL-encoded once more by the screen itself
        assertTrue(Shop.requests("goods/search").first().contains("keyword=" + URLEncoder.encode("四件套", "UTF-8")))
        assertEquals(listOf("四件套"), Constant.searchKeys!!.map { it.name })
        assertTrue(AppHost.texts(a.findViewById(R.id.rvHistory)).contains("四件套"))
        // the hot keywords come from the stand-in too
        assertTrue(AppHost.texts(a.findViewById(R.id.flHotKeys)).isNotEmpty())

        // a second visit shows the stored history
        val again = Shop.open<SearchActivity>()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.llLocalHistoryArea).visibility)
        assertTrue(AppHost.texts(again.findViewById(R.id.rvHistory)).contains("四件套"))
    }

    @Test
    fun jdAndPddSearchesUseTheirOwnEndpoints() {
        val jdScreen = search("京东", "耳机")
        val jd = Shop.rows(jdScreen.findViewById(R.id.recyclerView))
        assertTrue(jd.isNotEmpty() && jd.all { it is JdItemQueryResultBean })
        assertTrue(Shop.requests("jd/goods/query").single().contains("q=" + URLEncoder.encode("耳机", "UTF-8")))
        // the sales sort orders by 30-day order count, the commission sort by 30-day commission
        Shop.click(jdScreen.findViewById(R.id.flSales))
        assertTrue(Shop.requests("jd/goods/query").last().contains("sortName=inOrderCount30Days"))
        Shop.click(jdScreen.findViewById(R.id.flCommissionHighItem))
        assertTrue(Shop.requests("jd/goods/query").last().contains("sortName=inOrderComm30Days"))
        val pdd = Shop.rows(search("拼多多", "耳机").findViewById(R.id.recyclerView))
        assertTrue(pdd.isNotEmpty() && pdd.all { it is PddItemBean })
        assertEquals(1, Shop.requests("pdd/item/search").size)
    }

    @Test
    fun emptyKeywordIsRefusedWithoutARequest() {
        val a = search("淘宝", "")
        assertEquals("请输入搜索内容", Shop.toast())
        assertTrue(Shop.requests("goods/search").isEmpty())
        assertEquals(View.GONE, a.findViewById<View>(R.id.llLocalHistoryArea).visibility)
    }
}
