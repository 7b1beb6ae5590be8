package com.renlelia.liantao.jobs

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8: the self-run mall: seckill, group buy, orders, and payment (the pay services answer "not paid"). */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class MallTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    private val pwdMd5 = "e10adc3949ba59abbe56e057f20f883e" // MD5 of 123456

    @Test
    fun seckillListDetailAndConfirmOrderOfferThePayTypes() {
        val list = Acct.open("seckill.GoodsSeckillListActivity") { putExtra("type", "2") }
        assertTrue(Acct.texts(list).contains("五常稻花香大米 10斤装 新米"))
        Acct.tapText(list, "戴森同款 高速吹风机 负离子护发")
        val detail = AppHost.follow(list)
        assertTrue(Acct.texts(detail).contains("戴森同款 高速吹风机 负离子护发"))
        Acct.tap(detail, R.id.tvBuy)
        val confirm = AppHost.follow(detail)
        assertTrue(Acct.texts(confirm).containsAll(listOf("王小明", "13800138000")))

        Acct.tap(confirm, R.id.tvPay)
        assertEquals("请阅读并同意《用户购买协议》", Acct.toast())
        Acct.tap(confirm, R.id.cbBuyPermission)
        Acct.pass(6)
        Acct.tap(Acct.dialog("RichTextDialog").findViewById<View>(R.id.btnConfirm))

        Acct.tap(confirm, R.id.tvPay)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(2, popup.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun seckillOrderDetailShowsLogisticsAndConfirmsReceipt() {
        val orders = Acct.open("seckill.OrderSeckillListActivity")
        Acct.tapText(orders, "戴森同款 高速吹风机 负离子护发")
        val detail = AppHost.follow(orders)
        assertTrue(Acct.texts(detail).containsAll(listOf("卖家已发货", "顺丰速运", "SF1234567890")))
        Acct.tap(detail, R.id.tvLogistics)
        val logistics = AppHost.follow(detail)
        assertTrue(Acct.texts(logistics).contains("【深圳市】已签收，签收人：本人"))

        Acct.tap(detail, R.id.tvConfirmReceipt)
        password("123456")
        assertTrue(Acct.calls("mallActivity/confirmReceipt").single().lowercase().contains("password=$pwdMd5"))
        assertTrue(Acct.texts(detail).contains("已收货"))
    }

    @Test
    fun groupBuyOpensATeamAndWeChatPayIsNotAvailable() {
        val list = Acct.open("store2.activity.SelfGroupListActivity")
        Acct.tapText(list, "戴森同款 高速吹风机 负离子护发")
        val detail = AppHost.follow(list)
        Acct.tap(detail, R.id.svBuy)
        val confirm = AppHost.follow(detail)
        assertTrue(Acct.texts(confirm).contains("王小明"))
        Acct.tap(confirm, R.id.svCommit)
        assertEquals("请选择支付方式", Acct.toast())
        Acct.tap(confirm, R.id.llCashPayment)
        for (id in listOf(R.id.cbCheck, R.id.cbBuyPermission)) confirm.findViewById<View>(id).performClick()
        Acct.pass(6)
        AppHost.latestDialog()?.findViewById<View>(R.id.btnConfirm)?.performClick()
        Acct.tap(confirm, R.id.svCommit)
        assertTrue(Acct.calls("mall/order/group/createGroup").isNotEmpty())

        val counter = AppHost.follow(confirm)
        Acct.tap(counter, R.id.llWechat)
        Acct.tap(counter, R.id.tvSubmit)
        assertTrue(Acct.calls("mall/order/group/orderToPay").single().containsAll("orderNo=C1001", "payType=2"))
        assertEquals("未支付", Acct.toast())
    }

    private fun String.containsAll(vararg parts: String) = parts.all { contains(it) }

    /** Types [pwd] into the trade-password dialog. */
    private fun password(pwd: String) {
        val dialog = Acct.dialog("AlertDialog")
        dialog.findViewById<EditText>(R.id.passwordInputEdt).setText(pwd)
        AppHost.settle()
    }
}
