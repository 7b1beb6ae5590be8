package com.renlelia.liantao.jobs

import android.Manifest
import android.support.v4.app.FragmentActivity
import android.view.View
import com.renlelia.liantao.R
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.SPUtils
import com.renlelia.liantao.business.model.common.LocationResponse
import org.greenrobot.eventbus.EventBus
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The store tab: products, categories, buying with a coupon, and the customer's coupons and orders. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class StoreTest {
    @Before
    fun setUp() {
        Acct.fresh(loggedIn = true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    @Test
    fun storeTabThenBuyAGroupItemAndWeChatIsNotAvailableThenAPlainItemWithACoupon() {
        val tab = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, LTStoreFragment()).commitNow()
        AppHost.settle()
        assertTrue(Acct.texts(tab).containsAll(listOf("美食", "休闲娱乐")))
        // the device's location fix, as the location service posts it
        EventBus.getDefault().post(LocationResponse(0, AMapLocation("gps").apply { city = "深圳市"; cityCode = "0755"; adCode = "440305"; latitude = 22.53; longitude = 113.93 }))
        AppHost.settle()
        assertTrue(SPUtils.getInstance().getString("CURRENT_CITY_INFO").contains("深圳市"))
        assertTrue(Acct.texts(tab).containsAll(listOf("深圳市", "老街牛肉面馆", "800米")))

        Shop.tapText(tab.window.decorView, "推荐")
        assertTrue(Acct.calls("street/home/findRecommendListByCategoryId").single().let { it.contains("latitude=22.53") && it.contains("page=1") })
        Acct.tapText(tab, "双人牛肉火锅套餐 2人团")
        val detail = AppHost.follow(tab)
        assertTrue(Acct.calls("street/home/findItemDetails").single().contains("id=SP3"))
        assertTrue(Acct.texts(detail).contains("双人牛肉火锅套餐 2人团"))
        Acct.tap(detail, R.id.svBuy)
        val confirm = AppHost.follow(detail)
        Acct.tap(confirm, R.id.svCommit)
        assertEquals("请选择支付方式", Acct.toast())
        Acct.tap(confirm, R.id.llCashPayment)
        Acct.tap(confirm, R.id.svCommit)
        assertEquals("请阅读并同意《退款规定协议》", Acct.toast())
        confirm.findViewById<View>(R.id.cbCheck).performClick()
        assertTrue(Acct.calls("street/order/couponList").isEmpty()) // vouchers are offered for single items only
        Acct.tap(confirm, R.id.svCommit)
        assertTrue(Acct.calls("street/order/group/createGroup").single().contains("itemId=SP"))

        val counter = AppHost.follow(confirm)
        Acct.tap(counter, R.id.llWechat)
        Acct.tap(counter, R.id.tvSubmit)
        assertTrue(Acct.calls("street/order/group/orderToPay").single().contains("payType=2"))
        assertTrue(!counter.isFinishing)

        // a plain item: cash only, with a voucher off the price
        Acct.tapText(tab, "招牌牛肉面 单人套餐")
        val plain = AppHost.follow(tab)
        Acct.tap(plain, R.id.svBuy)
        val order = AppHost.follow(plain)
        Acct.tap(order, R.id.llCashPayment)
        assertTrue(AppHost.describe(order), Acct.texts(order).contains("有3张可用"))
        Acct.tap(order, R.id.llPriceTicket)
        val pick = AppHost.latestDialog() as android.app.AlertDialog
        assertEquals("代金券-¥5.00", pick.listView.adapter.getItem(0))
        shadowOf(pick).clickOnItem(0)
        AppHost.settle()
        assertTrue(AppHost.describe(order), Acct.texts(order).contains("实付¥24.90"))
    }

    @Test
    fun myCouponsAndMyStoreOrdersWithCancel() {
        val coupons = Acct.open("coupon.MyCouponActivity")
        assertTrue(Acct.calls("street/item/findMyCashCouponList").isNotEmpty())
        assertTrue(Acct.texts(coupons).isNotEmpty())

        val orders = Acct.open("verify.UserOrderListActivity") { putExtra("ORDER_TYPE", "NORMAL") }
        assertTrue(Acct.texts(orders).contains("招牌牛肉面 单人套餐"))
        Acct.tapText(orders, "招牌牛肉面 单人套餐")
        val detail = AppHost.follow(orders)
        Acct.tap(detail, R.id.btnCancel)
        Acct.tap(Acct.dialog("AlertDialog").findViewById<View>(R.id.tvConfirm))
        assertTrue(Acct.calls("street/order/cancelOrder").single().contains("orderId="))
        assertTrue(Acct.calls("street/order/details").size >= 2)
    }

    /** A group item's team count opens the popup with all of its teams. */
    @Test
    fun theTeamCountOpensThePopupWithEveryTeam() {
        val detail = Acct.open("store2.activity.LtStoreProductDetailActivity") { putExtra("product_id", "SP3") }
        assertTrue(Acct.texts(detail).contains("2人在拼，可直接参与"))
        Acct.tap(detail, R.id.llGroupCount)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!
        assertTrue(popup.isShowing && AppHost.texts(popup.contentView).containsAll(listOf("吃货小王", "阿美")))
    }
}
