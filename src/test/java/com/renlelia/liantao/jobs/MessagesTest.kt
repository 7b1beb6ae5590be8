package com.renlelia.liantao.jobs

import android.widget.ImageView
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppHostRunner::class)
class MessagesTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun messageTypesOpenTheirMessagesWhichOpenGoods() {
        val types = Acct.open("msg.MsgActivity")
        assertTrue(Acct.texts(types).containsAll(listOf("佣金消息", "您的订单佣金¥3.20已到账", "系统通知")))
        Acct.tapText(types, "佣金消息")
        val list = AppHost.follow(types)
        assertEquals(Acct.P + "msg.MsgCommissionActivity", list.javaClass.name)
        assertTrue(Acct.calls("message/list").single().contains("id=1"))
        assertTrue(Acct.texts(list).containsAll(listOf("佣金到账提醒", "好友下单")))
        Acct.tapText(list, "佣金到账提醒")
        val goods = shadowOf(list).nextStartedActivity
        assertEquals(Acct.P + "goods.GoodsDetailActivity", goods.component!!.className)
        assertTrue(goods.extras!!.keySet().any { goods.extras!!.get(it) == "600000000001" })
    }

    @Test
    fun pushSwitchesFollowTheStandIn() {
        val settings = Acct.open("setting.MessageActivity")
        val fans = settings.findViewById<ImageView>(R.id.sbFans)
        assertTrue(settings.findViewById<ImageView>(R.id.sbEarnings).isSelected)
        assertFalse(fans.isSelected)
        Acct.tap(fans)
        assertTrue(Acct.calls("message/message/on_off").single().let { it.contains("configInfo=3") && it.contains("status=1") })
        assertTrue(fans.isSelected)
    }
}
