package com.renlelia.liantao.jobs

import android.app.Activity
import android.content.Context
import com.renlelia.liantao.business.model.login.AliSlideResponse
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.BrowserActivity
import com.renlelia.liantao.module.TaobaoWebViewActivity
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.home.dialog.WebViewDialog
import com.renlelia.liantao.widget.AliSlideWebViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The web containers, and every agreement or rules page that ActivityHelper opens, load pages the stand-in serves. */
@RunWith(AppHostRunner::class)
class WebContainersTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        Shop.login()
    }

    private fun loaded(a: Activity) = shadowOf(Shop.webView(a)).lastLoadedUrl

    private fun opened(open: (Context) -> Unit): Activity {
        val from = Robolectric.buildActivity(Activity::class.java).setup().get()
        open(from)
        return Shop.next(from)
    }

    @Test
    fun agreementAndRulesPagesLoadFromTheAppsHost() {
        val pages = mapOf<String, (Context) -> Unit>(
            "protocol_user" to { ActivityHelper.openUuserAgreement(it) },
            "protocol_privacy" to { ActivityHelper.openPolicy(it) },
            "rebate_rule" to { ActivityHelper.openRebateRules(it) },
            "share_step" to { ActivityHelper.openShareTutorial(it) },
            "guide_liveness" to { ActivityHelper.openActiveRules(it) },
            "guide_ccq" to { ActivityHelper.openLTSharesRule(it) },
            "guide_task_coupon" to { ActivityHelper.openTaskTicketRuleActivity(it) },
            "guide_share" to { ActivityHelper.oepnShareValueRule(it) },
            "partner_equity_city" to { ActivityHelper.openCityPartnerProtocol(it) },
            "settlement_agreement" to { ActivityHelper.openSettlementAgreement(it) },
            "store_join_guide" to { ActivityHelper.openStoreJoinGuide(it) },
            "business_guide" to { ActivityHelper.openBusinessGuide(it) },
            "group_booking" to { ActivityHelper.openGroupGuidelinesActivity(it) },
            "icode" to { ActivityHelper.openInvitationStrategyActivity(it) },
            "my_equity" to { ActivityHelper.openRightsH5Activity(it) },
            "protocol_taobao" to { ActivityHelper.openPromotional(it) },
            "novice_guide" to { ActivityHelper.openNewbieguideActivity(it) })
        pages.forEach { (page, open) ->
            val a = opened(open)
            assertTrue(page, a is WebViewActivity)
            assertEquals(page, AppHost.backend.url() + "/h5/app/" + page, loaded(a))
            assertTrue(page, javaClass.getResource("/backend/h5/app/$page.html") != null)
        }
    }

    @Test
    fun browserAndTaobaoWebViewLoadTheGivenPage() {
        val url = AppHost.backend.url() + "/h5/app/result_detail"
        assertEquals(url, loaded(opened { BrowserActivity.start(it, url) }))
        val taobao = opened { ActivityHelper.startTaobaoWebViewActivity(it, "100", "淘宝", null, url, null) }
        assertTrue(taobao is TaobaoWebViewActivity)
        assertEquals(url, loaded(taobao))
    }

    @Test
    fun slideCheckDialogLoadsItsPageAndHandsBackTheResult() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var result: AliSlideResponse? = null
        val dialog = AliSlideWebViewDialog(a, "安全验证", true) { result = it }
        dialog.show()
        AppHost.settle()
        assertEquals(AppHost.backend.url() + "/h5/app/alislide/", shadowOf(Shop.views(dialog.window!!.decorView)
            .filterIsInstance<android.webkit.WebView>().first()).lastLoadedUrl)
        dialog.setSlideData("{\"csessionid\":\"c1\",\"sig\":\"s1\",\"ncToken\":\"t1\"}")
        assertEquals("s1", result!!.sig)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun webViewDialogConfirmsOnlyAfterItsCountdown() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        var agreed = false
        val dialog = WebViewDialog(a) { agreed = true }
        dialog.show()
        val confirm = dialog.findViewById<android.widget.TextView>(com.renlelia.liantao.R.id.btnConfirm)
        assertFalse(confirm.isEnabled)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        assertEquals("已阅读，同意", confirm.text.toString())
        Shop.click(confirm)
        assertTrue(agreed)
        assertFalse(dialog.isShowing)
    }
}
