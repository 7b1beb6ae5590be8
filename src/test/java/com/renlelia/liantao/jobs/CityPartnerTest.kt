package com.renlelia.liantao.jobs

import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AppHostRunner::class)
@Config(qualifiers = "h2000dp")
class CityPartnerTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun cityPartnerShowsItsCityThenTheDataAndDividendRecords() {
        val city = Acct.open("task.CityPartnerActivity")
        Earn.shows(city, "深圳市", "12860")
        assertTrue(Acct.calls("city/partner/cityPartnerInfo").isNotEmpty())
        Acct.tap(city, R.id.tvMoreData)
        val data = AppHost.follow(city)
        assertEquals(Acct.P + "task.CityPartnerDataListActivity", data.javaClass.name)
        assertTrue(Acct.calls("city/partner/cityPartnerDetailList").first().contains("440300"))
        Earn.shows(data, "新增实名用户")

        val records = Acct.open("citypartners.CityPartnerListActivity")
        Earn.shows(records, "城市分红", "35.6")
        Acct.tapText(records, "35.6")
        val detail = AppHost.follow(records)
        assertEquals(Acct.P + "citypartners.CityPartnerListDetailActivity", detail.javaClass.name)
        Earn.shows(detail, "D20261214")
    }

    @Test
    fun peopleCountShowsTheMonthTarget() {
        val count = Acct.open("task.CityPeopleCountActivity")
        Earn.shows(count, "12860", "12月")
        assertTrue(Acct.calls("city/partner/month/list").isNotEmpty())
    }
}
