package com.renlelia.liantao.jobs

import android.app.Activity
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

@RunWith(AppHostRunner::class)
@Config(qualifiers = "h2000dp")
class MainTabsTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    /** The find tab lists its activity groups; each card's cat picks the screen it opens. */
    @Test
    fun findTabOpensTheScreenOfEachActivityGroup() {
        val main = Earn.main(R.id.llFind)
        assertTrue(Acct.calls("find/getFindTaskConfigNew").isNotEmpty())
        val cards = Earn.views(main, R.id.ivAdImage)
        val opened = cards.map { Acct.tap(it); shadowOf(main).nextStartedActivity }
        assertEquals(listOf("entitlementcard.EntitlementCardActivity", "entitlementcard.EntitlementCardActivity",
            "seckill.GoodsSeckillListActivity", "store2.activity.SelfGroupListActivity").map { Acct.P + it },
            opened.map { it.component!!.className })
        assertEquals(listOf("1", "3"), opened.take(2).map { it.getStringExtra("card_type") })
    }

    /** The me tab: income summary and links; the city partner asks to sign first, then opens. */
    @Test
    fun meTabShowsIncomeAndSignsTheCityPartnerAgreement() {
        val main = Earn.main(R.id.llMine)
        Earn.shows(main, "126.40", "5.20", "1680.50")
        assertTrue(Acct.calls("equityCard/grade").isNotEmpty() && Acct.calls("home/user/ad").isNotEmpty())
        mapOf(R.id.llPriceArea to "note.NoteActivity", R.id.llStart to "task.team.TeamActivity",
            R.id.llInviter to "invit.InviteActivity", R.id.tvCollection to "collection.CollectionActivity").forEach { (id, screen) ->
            Acct.tap(main, id)
            assertEquals(Acct.P + screen, Acct.next(main))
        }

        Acct.tap(main, R.id.tvCity)
        assertTrue(Acct.calls("city/partner/getCityPartnerCount").isNotEmpty() && Acct.calls("city/partner/getUserIsSign").isNotEmpty())
        val ask = shadowOf(main).nextStartedActivityForResult
        assertEquals("城市合伙人协议", ask.intent.getStringExtra(WebViewActivity.EXTRA_WEB_TITLE))
        val protocol = AppHost.start<WebViewActivity>(ask.intent).get()
        protocol.acceptProtocolPartner()
        AppHost.settle()
        assertEquals(1, Acct.calls("city/partner/setUserSign").size)
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).resultCode)
        assertTrue(protocol.isFinishing)
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, null)
        assertEquals(Acct.P + "task.CityPartnerActivity", Acct.next(main))
    }
}
