package com.renlelia.liantao.jobs

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.SPUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.home.utils.AdvertUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppHostRunner::class)
class StartTest {
    private val main = Acct.P + "home.activity.MainActivity"

    /** Main screens opened here; a screen left behind would still hear the clipboard events. */
    private val shown = mutableListOf<Activity>()

    @Before
    fun setUp() = Acct.fresh(loggedIn = false)

    @After
    fun tearDown() = shown.forEach { EventBus.getDefault().unregister(it) }

    @Test
    fun firstStartAsksConsentThenMainShowsTabsHomeDataAndUpdate() {
        val splash = AppHost.start<Activity>(AppHost.launcherIntent()).get()
        assertEquals(Acct.P + "home.activity.SplashActivity", splash.javaClass.name)
        val consent = Acct.dialog("FirstOpenDialog")
        Acct.tap(consent.findViewById(R.id.stAgree))
        assertTrue(SPUtils.getInstance().getBoolean("NotFirstOpen"))
        val home = AppHost.follow(splash).also { shown += it }
        assertEquals(main, home.javaClass.name)
        assertTrue(Acct.texts(home).containsAll(listOf("首页", "任务", "街区", "发现", "我的", "精选", "猜你喜欢", "女装")))
        assertTrue(Acct.texts(Acct.dialog("UpdateDialog")).any { it.contains("1.9.82") })

        Acct.login()
        val again = AppHost.start<Activity>(AppHost.launcherIntent()).get()
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.javaClass.simpleName == "FirstOpenDialog" })
        val home2 = AppHost.follow(again).also { shown += it }
        Acct.pass(4)
        assertEquals(main, home2.javaClass.name)
        assertTrue(Acct.texts(home2).contains("双12返利狂欢：下单即返现，最高返50%！"))
    }

    /** With no ad to show, the splash goes on once, and not again when its 3-second fallback comes. */
    @Test
    fun aSplashWithoutAnAdGoesOnOnce() {
        Acct.fresh(loggedIn = true)
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var goneOn = 0
        AdvertUtil.loadSplashAd(a, FrameLayout(a), View(a)) { goneOn++ }
        Acct.pass(4)
        assertEquals(1, goneOn)
    }

    /** Copied text is looked up on the main screen; the reply's code picks the dialog. */
    @Test
    fun smartPasteDialogsFollowTheReplyCode() {
        Acct.fresh(loggedIn = true)
        SPUtils.getInstance().put("NotFirstOpen", true)
        val goods = paste("【淘宝】南极人四件套 ￥AbCd1234￥", null)
        assertTrue(Acct.calls("goods/item/copy/privilege").last().contains("text=【淘宝】南极人四件套"))
        assertTrue(Acct.texts(Acct.dialog("CopyGoodsDetailDialog")).contains("南极人纯棉四件套 全棉床单被套"))
        goods.finish()

        paste("街区好店分享", 4).finish()
        assertTrue(Acct.texts(Acct.dialogWith("商品分享")).containsAll(listOf("街区好店 手工酸奶6杯装", "查看详情")))

        val other = paste("连衣裙夏季", 2)
        val search = Acct.dialog("CopyDialog")
        assertTrue(Acct.texts(search).contains("连衣裙夏季"))
        Acct.tap(search.findViewById(R.id.tvSearch))
        assertEquals(Acct.P + "search.SearchActivity", Acct.next(other))
    }

    /** Group shares (3 street, 5 mall) open the detail to join the sharer's team; a mall product share (6) opens it to start one. */
    @Test
    fun groupAndMallSharePastesOpenTheirDetailScreens() {
        Acct.fresh(loggedIn = true)
        SPUtils.getInstance().put("NotFirstOpen", true)
        fun open(code: Int, title: String): Activity {
            val home = paste("好友分享的活动", code)
            val dialog = Acct.dialogWith(title)
            Acct.tap(dialog.findViewById(R.id.tvConfirm))
            return AppHost.follow(home).also { home.finish() }
        }

        val street = open(3, "拼团活动")
        assertEquals(Acct.P + "store2.activity.LtStoreProductDetailActivity", street.javaClass.name)
        assertTrue(Acct.calls("street/home/findItemDetails").single().contains("id=2001"))
        assertTrue(Acct.texts(street).containsAll(listOf("去参团", "来自小王分享的活动    差1人成团")))

        val mall = open(5, "超级伙拼活动")
        assertTrue(Acct.calls("mallActivity/findActDetails").single().contains("id=A1001"))
        assertTrue(Acct.texts(mall).containsAll(listOf("去参团", "来自小李分享的活动    差1人成团")))

        val product = open(6, "戴森同款 高速吹风机 负离子护发")
        assertEquals(Acct.P + "store2.activity.SelfGroupProductDetailActivity", product.javaClass.name)
        assertTrue(Acct.calls("mallActivity/findActDetails").single().contains("id=A1001"))
        assertTrue(Acct.texts(product).contains("去开团"))
    }

    /** Copies [text] and opens the main screen, whose copy lookup the stand-in answers with [code] (its file's own when null). */
    private fun paste(text: String, code: Int?): Activity {
        AppHost.backend.reset()
        code?.let { prime(it) }
        val app = RuntimeEnvironment.getApplication()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The device reports the main screen as the top task (the app looks only from the foreground screen).
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, main) }))
        clipboard.setPrimaryClip(ClipData.newPlainText("", text))
        shown.forEach { EventBus.getDefault().unregister(it) }
        return Acct.open("home.activity.MainActivity").also { shown += it; Acct.pass(4) }
    }

    /** Sets the code that the stand-in's next copy lookups answer with. */
    private fun prime(code: Int) {
        OkHttpClient().newCall(
            Request.Builder().url(AppHost.backend.url() + "/goods/item/copy/privilege?text=x&code=$code").build()
        ).execute().close()
    }
}
