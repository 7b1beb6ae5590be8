package com.renlelia.liantao.jobs

import android.app.Activity
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.ctrip.CtripActivity
import com.renlelia.liantao.module.jingdong.JingdongActivity
import com.renlelia.liantao.module.pingduoduo.PingduoduoActivity
import com.renlelia.liantao.module.pingduoduo.PingduoduoHighActivity
import com.renlelia.liantao.module.pingduoduo.PingduoduoShowActivity
import com.renlelia.liantao.module.pinkage.PinkageActivity
import com.renlelia.liantao.module.save.SaveActivity
import com.renlelia.liantao.module.seckill.SeckillActivity
import com.renlelia.liantao.module.tmall.TmallInternationalActivity
import com.renlelia.liantao.module.tmall.TmallSupermarketActivity
import com.renlelia.liantao.module.tuanoil.TuanMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The platform channels reached from the home icons: JD, PDD, Tmall, 9.9, Taobao seckill, Ctrip, Tuanyou, savings. */
@RunWith(AppHostRunner::class)
class ChannelsTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        Shop.login()
    }

    private fun goods(a: Activity) = Shop.lists(a.window.decorView).flatMap { Shop.rows(it) }

    private fun assertShowsGoods(a: Activity, vararg paths: String) {
        paths.forEach { p -> assertTrue("no request to $p", p.split('|').any { Shop.requests(it).isNotEmpty() }) }
        assertTrue(a.javaClass.simpleName + " shows no goods", goods(a).isNotEmpty())
    }

    @Test
    fun jdAndPddChannelsShowTheirTypesAndGoods() {
        assertShowsGoods(Shop.open<JingdongActivity>(), "jd/goods/shop/type/list", "jd/goods/list")
        assertShowsGoods(Shop.open<PingduoduoActivity>(), "pdd/item/typelist", "pdd/item/list|pdd/item/search")
        AppHost.backend.reset()
        assertShowsGoods(Shop.open<PingduoduoShowActivity>(), "pdd/item/typelist", "pdd/item/list|pdd/item/search")
        AppHost.backend.reset()
        assertShowsGoods(Shop.open<PingduoduoHighActivity>(), "pdd/item/search")
    }

    @Test
    fun taobaoSeckillPinkageAndCtripShowTheirGoods() {
        assertShowsGoods(Shop.open<SeckillActivity>(), "goods/seckill/time", "goods/seckill/list")
        assertShowsGoods(Shop.open<PinkageActivity>(), "goods/free/postage")
        assertShowsGoods(Shop.open<CtripActivity>(), "v1/meituan/xiecheng/ctrip/list")
        Shop.open<TmallSupermarketActivity>()
        Shop.open<TmallInternationalActivity>()
    }

    @Test
    fun webChannelsLoadTheirPagesFromTheAppsHost() {
        val save = Shop.open<SaveActivity>()
        assertEquals(AppHost.backend.url() + "/h5/app/taobao_shengqian/", shadowOf(Shop.webView(save)).lastLoadedUrl)
        val tuan = Shop.open<TuanMainActivity> { putExtra(TuanMainActivity.AUTH_CODE, "S1") }
        val url = shadowOf(Shop.webView(tuan)).lastLoadedUrl
        assertTrue(url, url.startsWith(AppHost.backend.url() + "/redirection/todo/") && url.endsWith("platformCode=S1"))
    }
}
