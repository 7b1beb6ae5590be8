package com.renlelia.liantao.jobs

import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The developer test screen, and the new-user red packets that only it reaches. */
@RunWith(AppHostRunner::class)
class DevScreenTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun testScreenButtonsOpenTheScreensTheyName() {
        val test = Acct.open("test.TestActivity")
        mapOf("AndroidIdActivity" to "test.AndroidIdActivity", "CityPeopleCountActivity" to "task.CityPeopleCountActivity",
            "WithdrawalCCQListActivity" to "withdrawal.WithdrawalCCQListActivity").forEach { (button, screen) ->
            Acct.tapText(test, button)
            assertEquals(Acct.P + screen, AppHost.follow(test).javaClass.name)
        }
    }

    @Test
    fun newUserRedPacketsListThePackets() {
        val test = Acct.open("test.TestActivity")
        Acct.tapText(test, "新人红包")
        val packets = AppHost.follow(test)
        assertEquals(Acct.P + "newpackage.NewPackageActivity", packets.javaClass.name)
        assertTrue(Acct.calls("redpacket/list").any { it.contains("types=1") })
        Earn.shows(packets, "我的红包", "未使用", "新人红包", "5.00", "注册即送，下单可用")
    }
}
