package com.renlelia.liantao.jobs

import android.Manifest
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.renlelia.liantao.module.goods.ViewGoodsActivity
import java.time.Duration
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.TaobaoItemSearchVoBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.DeviceBitmap
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.goods.GoodsDetailActivity
import com.renlelia.liantao.module.goods.ShareActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Goods detail (info, privilege, guess-you-like, favourite), buying up to the Taobao stand-in, sharing. */
@RunWith(AppHostRunner::class)
class GoodsDetailTest {
    private val id = "600000000001"

    @Before
    fun setUp() {
        AppHost.backend.reset()
        Shop.login()
    }

    private fun detail() = Shop.open<GoodsDetailActivity> { putExtra(GoodsDetailActivity.GOODS_ID, id) }

    @Test
    fun detailShowsTheGoodsAndItsFavouriteCanBeAddedAndRemoved() {
        val a = detail()
        assertTrue(AppHost.texts(a.window.decorView).any { it.contains("南极人纯棉四件套") })
        assertTrue(Shop.requests("goods/item/privilege").any { it.contains("show=Voucher") })
        val liked = Shop.lists(a.window.decorView).flatMap { Shop.rows(it) }
        assertTrue(liked.isNotEmpty() && liked.all { it is TaobaoItemSearchVoBean })

        val fav = a.findViewById<TextView>(R.id.tvCollection)
        assertEquals("收藏", fav.text.toString())
        Shop.click(fav)
        assertEquals("收藏成功", Shop.toast())
        assertEquals("已收藏", fav.text.toString())
        assertTrue(Shop.requests("favorite/add").single().contains("itemId=$id"))
        Shop.click(fav)
        assertEquals("取消收藏", Shop.toast())
        assertEquals("收藏", fav.text.toString())
        assertTrue(Shop.requests("favorite/remove").single().contains("itemId=$id"))
    }

    @Test
    fun buyingAsksForTheGoodsLinkAndStopsAtTheTaobaoStandIn() {
        val a = detail()
        Shop.click(a.findViewById(R.id.llSelfBuy))
        // the link request carries no "show": its answer goes to the Taobao trade SDK, whose stand-in is not available
        assertTrue(Shop.requests("goods/item/privilege").any { it.contains("itemId=$id") && !it.contains("show=") })
        assertEquals(null, shadowOf(a).nextStartedActivity)
    }

    @Test
    fun shareBuildsTheShareTextWithTheTaobaoTokenAndCopiesIt() {
        val a = detail()
        Shop.click(a.findViewById(R.id.llShare))
        val share = Shop.next(a) as ShareActivity
        assertTrue(Shop.requests("goods/item/tpwd/create").isNotEmpty())
        val text = share.findViewById<TextView>(R.id.tvShareContent).text.toString()
        assertTrue(text, text.contains("南极人纯棉四件套"))
        Shop.click(share.findViewById(R.id.stCopyShareText))
        assertEquals("复制成功", Shop.toast())
        val clip = (share.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(text, clip.getItemAt(0).text.toString())
    }

    @Test
    fun browsingGoodsForFifteenSecondsCompletesTheBrowseTask() {
        val a = Shop.open<ViewGoodsActivity>()
        val list = a.findViewById<RecyclerView>(R.id.recyclerView)
        assertTrue(Shop.rows(list).isNotEmpty())
        list.scrollBy(0, 200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))
        AppHost.settle()
        assertEquals("任务已完成", Shop.toast())
        assertTrue(Shop.requests("task/perform").isNotEmpty())
    }

    @Test
    @Config(shadows = [DeviceBitmap::class])
    fun sharingToWeChatAndQQWithoutTheirAppsReachesTheSdksAndCreditsOnlyWhatWasSent() {
        shadowOf(Shop.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val a = detail()
        Shop.click(a.findViewById(R.id.llShare))
        val share = Shop.next(a) as ShareActivity
        // the poster is saved from a coroutine that may reach the main thread after the screen has settled
        val images = share.findViewById<RecyclerView>(R.id.recyclerView)
        val end = System.currentTimeMillis() + 20000
        while (Shop.rows(images).none { (it as ShareActivity.ImagesitemEntity).qrcode != null } && System.currentTimeMillis() < end) AppHost.settle()
        // QZone takes the poster through the QQ SDK, which answers onError without QQ: no toast, nothing credited
        Shop.click(share.findViewById(R.id.tvQQCircle))
        assertEquals(null, Shop.toast())
        Shop.click(share.findViewById(R.id.tvQQFriend))
        assertEquals("未安装应用", Shop.toast())
        Shop.click(share.findViewById(R.id.tvWxFriend))
        assertEquals("未安装微信", Shop.toast())
        assertTrue(Shop.requests("task/perform").isEmpty())
        // Moments hands the poster to the WeChat SDK, which refuses it without WeChat; the app reports the task anyway
        Shop.click(share.findViewById(R.id.tvWxCircle))
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").any { it.msg.startsWith("sendReq failed") })
        assertTrue(Shop.requests("task/perform").single().contains("taskNum=3"))
    }
}
