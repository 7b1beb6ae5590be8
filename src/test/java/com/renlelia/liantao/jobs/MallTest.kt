package com.renlelia.liantao.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.seckill.GoodsSeckillListActivity
import com.renlelia.liantao.module.seckill.bean.OrderInfoResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date

/** The self-run mall: seckill, group buy, orders, and payment (the pay services answer "not paid"). */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class MallTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    private val pwdMd5 = "e10adc3949ba59abbe56e057f20f883e" // MD5 of 123456

    @Test
    fun seckillPointsPayRefusesAShortBoxAndHandsWeChatItsParameters() {
        val list = Acct.open("seckill.GoodsSeckillListActivity") { putExtra("type", "2") }
        assertTrue(Acct.texts(list).contains("五常稻花香大米 10斤装 新米"))
        Acct.tapText(list, "戴森同款 高速吹风机 负离子护发")
        val detail = AppHost.follow(list)
        assertTrue(Acct.texts(detail).contains("戴森同款 高速吹风机 负离子护发"))
        val confirm = payTypes(detail)
        assertTrue(AppHost.texts(confirm.second).containsAll(listOf("现金支付", "积分支付")))
        Shop.tapText(confirm.second, "积分支付")
        Shop.tapText(confirm.second, "盲盒抵扣（当前盲盒：￥2.0）")
        assertEquals("余额不足", Acct.toast())
        Shop.tapText(confirm.second, "积分支付+微信支付")
        Shop.tapText(confirm.second, "支付")
        password("123456")
        assertTrue(Acct.calls("mall/order/pay/orderpay").single().containsAll("payType=4", "payCat=2", "adminPassword=$pwdMd5"))
        assertEquals("您还未安装微信客户端", Acct.toast())
        assertEquals("等待买家付款", placedOrder(AppHost.follow(confirm.first)))
    }

    /** A seckill that starts while its row is shown turns buyable; leaving the list stops the rows' countdowns. */
    @Test
    fun aSeckillStartingWhileShownTurnsBuyableAndLeavingStopsTheCountdowns() {
        fun serveOneStartingIn30Seconds() = Shop.serve("mallActivity/findActList", """[{"id":"A9","actType":"2","itemTitle":"新米","itemPic":"",
            "originalPrice":"59.00","sellingPrice":"39.00","placeOrderAmount":"0","reach":"0","stock":"5","isPrivilege":"0",
            "startTime":"${SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis() + 30_000))}","endTime":"2099-01-01 00:00:00"}]""")
        serveOneStartingIn30Seconds()
        val list = Acct.open("seckill.GoodsSeckillListActivity") { putExtra("type", "2") }
        assertTrue(Acct.texts(list).contains("新米") && Acct.texts(list).any { it.endsWith("开抢") })
        Acct.pass(31)
        assertTrue(Acct.texts(list).none { it.endsWith("开抢") })

        serveOneStartingIn30Seconds()
        val left = Robolectric.buildActivity(GoodsSeckillListActivity::class.java, Intent().putExtra("type", "2")).setup()
        AppHost.settle()
        val times = Shop.views(left.get().window.decorView).filter { it.id == R.id.tvTime }.map { it as TextView }
        val shown = times.map { it.text.toString() }
        assertTrue(shown.any { it.startsWith("距开始") })
        left.pause().stop().destroy()
        Acct.pass(3)
        assertEquals(shown, times.map { it.text.toString() })
    }

    @Test
    fun boxBalancePaysThroughTheBackend() {
        UserManager.getUser()!!.userBase.userBill.boxCanWithdraw = "300.00"
        val confirm = payTypes(Acct.open("seckill.GoodsSeckillDetailActivity") { putExtra("GoodsId", "A1001") })
        Shop.tapText(confirm.second, "现金支付")
        Shop.tapText(confirm.second, "盲盒抵扣（当前盲盒：￥300.0）")
        Shop.tapText(confirm.second, "支付")
        password("123456")
        assertTrue(Acct.calls("mall/order/pay/orderpay").single().containsAll("payType=12", "payCat=1", "adminPassword=$pwdMd5"))
        assertEquals("支付成功", Acct.toast())
        assertEquals("已付款", placedOrder(AppHost.follow(confirm.first)))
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

    /** Group orders: a row's buttons reach the list's handlers; confirming receipt sends the order's child trade. */
    @Test
    fun groupOrderRowConfirmsReceipt() {
        val orders = Acct.open("seckill.OrderSeckillListActivity")
        Acct.tapText(orders, "拼团订单")
        Acct.tap(Earn.views(orders, R.id.btnConfirmReceive).first { it.isShown })
        Acct.tap(Acct.dialog("AlertDialog").findViewById<View>(R.id.tvConfirm))
        assertTrue(Acct.calls("mall/order/group/verifyOrder").single().contains("childTradeId=C1001"))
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

    /** Alipay: the order string goes to the Alipay SDK stand-in, which leaves the order unpaid. */
    @Test
    fun alipayLeavesTheOrderUnpaid() {
        val confirm = payTypes(Acct.open("seckill.GoodsSeckillDetailActivity") { putExtra("GoodsId", "A1001") })
        Shop.tapText(confirm.second, "现金支付")
        Shop.tapText(confirm.second, "支付宝支付")
        Shop.tapText(confirm.second, "支付")
        assertTrue(Acct.calls("mall/order/pay/orderpay").single().containsAll("payType=1", "payCat=1"))
        assertEquals("支付宝不可用，未支付", Acct.toast())
        assertEquals("等待买家付款", placedOrder(AppHost.follow(confirm.first)))
    }

    /** Buys from [detail] up to the pay-type popup (the purchase agreement read and accepted): the screen and popup. */
    private fun payTypes(detail: Activity): Pair<Activity, View> {
        Acct.tap(detail, R.id.tvBuy)
        val confirm = AppHost.follow(detail)
        assertTrue(Acct.texts(confirm).containsAll(listOf("王小明", "13800138000")))
        Acct.tap(confirm, R.id.tvPay)
        assertEquals("请阅读并同意《用户购买协议》", Acct.toast())
        Acct.tap(confirm, R.id.cbBuyPermission)
        Acct.pass(6)
        Acct.tap(Acct.dialog("RichTextDialog").findViewById<View>(R.id.btnConfirm))
        Acct.tap(confirm, R.id.tvPay)
        return confirm to shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    /** The state the order list shows for the order just placed. */
    private fun placedOrder(orders: Activity): String {
        val list = Shop.lists(orders.window.decorView).first()
        val row = list.findViewHolderForAdapterPosition(Shop.rows(list).indexOfFirst { (it as OrderInfoResponse).tradeId == "T20261215901" })!!.itemView
        return AppHost.texts(row).first { it == "等待买家付款" || it == "已付款" }
    }

    private fun String.containsAll(vararg parts: String) = parts.all { contains(it) }

    /** Types [pwd] into the trade-password dialog. */
    private fun password(pwd: String) {
        val dialog = Acct.dialog("AlertDialog")
        dialog.findViewById<EditText>(R.id.passwordInputEdt).setText(pwd)
        AppHost.settle()
    }
}
