package com.renlelia.liantao.jobs

import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.entitlementcard.EntitlementCardResponse
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.entitlementcard.EntitlementCardActivity
import com.renlelia.liantao.module.entitlementcard.EntitlementCardDetailActivityV2
import com.renlelia.liantao.module.goods.GoodsDetailActivity
import com.renlelia.liantao.module.goods.PrivilegedDetailActivity
import com.renlelia.liantao.module.goods.PrivilegedGoodsActivity
import com.renlelia.liantao.module.goods.dialog.PrivilegedTipsDialog
import com.renlelia.liantao.module.rights.RightsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Privileged goods (with the privilege's expiry), the privilege detail, rights, entitlement cards. */
@RunWith(AppHostRunner::class)
class PrivilegeTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        Shop.login()
    }

    @Test
    fun aValidPrivilegeShowsItsTipsButAnExpiredOneOpensTheGoodsAsForAnyone() {
        val privilege = javaClass.getResourceAsStream("/backend/user/ltc/privilege.json")!!.reader().readText()
            .substringAfter("\"data\":").substringBeforeLast("}")
        // the privilege's expiry is compared with today: a far one first, then one already past
        Shop.serve("user/ltc/privilege", privilege.replace("2027-12-01 00:00:00", "2099-01-01 00:00:00"))
        val a = Shop.open<PrivilegedGoodsActivity>()
        val goods = a.findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView)
        assertTrue(Shop.rows(goods).isNotEmpty())
        Shop.tapRow(goods) { true }
        assertTrue(AppHost.latestDialog() is PrivilegedTipsDialog)
        assertNull(shadowOf(a).nextStartedActivity)

        AppHost.latestDialog()!!.dismiss()
        ShadowDialog.reset()
        Shop.serve("user/ltc/privilege", privilege.replace("2027-12-01 00:00:00", "2020-01-01 00:00:00"))
        Shop.tapRow(goods) { true }
        assertNull(AppHost.latestDialog())
        assertEquals(GoodsDetailActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun privilegeDetailShowsTheStandInPrivilege() {
        val a = Shop.open<PrivilegedDetailActivity> {
            putExtra(PrivilegedDetailActivity.INTENT_TRADE_ID, "T20261201001")
            putExtra(PrivilegedDetailActivity.INTENT_TRADE_TITLE, PrivilegedDetailActivity.TITLE_MINE)
        }
        assertEquals("链淘年卡特权", a.findViewById<TextView>(R.id.tvGoodsName).text.toString())
        assertEquals("2027-12-01 00:00:00", a.findViewById<TextView>(R.id.tvClosingDate).text.toString())
    }

    @Test
    fun rightsShowTheMemberGradeAndOpenTheRightsPage() {
        val a = Shop.open<RightsActivity>()
        assertEquals("链淘小明", a.findViewById<TextView>(R.id.tvName).text.toString())
        Shop.click(a.findViewById(R.id.tvShowMoreRights))
        val web = Shop.next(a)
        assertTrue(web is WebViewActivity)
        assertEquals(AppHost.backend.url() + "/h5/app/my_equity", shadowOf(Shop.webView(web)).lastLoadedUrl)
    }

    @Test
    fun entitlementCardMarketListsCardsAndOpensTheirDetail() {
        val a = Shop.open<EntitlementCardActivity> { putExtra(EntitlementCardActivity.CARD_TYPE, "1") }
        val list = Shop.lists(a.window.decorView).first { Shop.rows(it).any { r -> r is EntitlementCardResponse } }
        assertTrue(Shop.rows(list).map { (it as EntitlementCardResponse).name }.contains("黄金会员月卡"))
        Shop.tapRow(list) { (it as EntitlementCardResponse).name == "黄金会员月卡" }
        val detail = Shop.next(a)
        assertTrue(detail is EntitlementCardDetailActivityV2)
        assertTrue(AppHost.texts(detail.window.decorView).any { it.contains("黄金会员月卡") })
    }
}
