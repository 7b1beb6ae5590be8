package com.renlelia.liantao.jobs

import android.widget.EditText
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.WebViewActivity
import com.renlelia.liantao.module.collection.CollectionActivity
import com.renlelia.liantao.module.order.MyOrderActivity
import com.renlelia.liantao.module.order.MyOrderRetrieveOrderActivity
import com.renlelia.liantao.module.trail.TrailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Rebate orders and retrieving one; favourites and browsing history with delete. */
@RunWith(AppHostRunner::class)
class OrdersFavouritesTest {
    @Before
    fun setUp() {
        AppHost.backend.reset()
        Shop.login()
    }

    @Test
    fun rebateOrdersShowTheStandInOrdersAndOpenJdAndPddGoodsThroughTheBackendLinks() {
        val a = Shop.open<MyOrderActivity> { putExtra("TYPE", "0"); putExtra("Index", 0) }
        val orders = Shop.lists(a.window.decorView).flatMap { Shop.rows(it) }.map { (it as UserCommissionRecordBean).orderNo }
        assertTrue(orders.toString(), "28900000" in orders)
        assertTrue(Shop.requests("order/list").isNotEmpty())
        // without the JD/PDD apps the backend's links open in the web view
        mapOf("100012043978" to "jd_goods", "2015678901" to "pdd_goods").forEach { (id, page) ->
            Shop.tapRow(a.window.decorView) { (it as UserCommissionRecordBean).itemId == id }
            assertEquals("${AppHost.backend.url()}/h5/app/$page", shadowOf(a).nextStartedActivity.getStringExtra(WebViewActivity.EXTRA_WEB_URL))
        }
        assertTrue(Shop.requests("jd/goods/byunionid").single().contains("materialId=100012043978"))
        assertTrue(Shop.requests("pdd/item/promotionurl/generate").single().contains("goodId=2015678901"))
    }

    @Test
    fun retrieveOrderRefusesAnEmptyNumberAndShowsTheFoundOrder() {
        val a = Shop.open<MyOrderRetrieveOrderActivity>()
        Shop.click(a.findViewById(R.id.stSubmit))
        assertEquals("订单号不能为空", Shop.toast())
        assertTrue(Shop.requests("order/forget").isEmpty())
        a.findViewById<EditText>(R.id.etOrderNo).setText("28900042")
        Shop.click(a.findViewById(R.id.stSubmit))
        assertEquals("28900042", a.findViewById<TextView>(R.id.tvOrder).text.toString())
    }

    private fun deleteAll(a: android.app.Activity, path: String) {
        val before = Shop.lists(a.window.decorView).flatMap { Shop.rows(it) }
        assertTrue(before.isNotEmpty())
        Shop.click(a.findViewById(R.id.tvManage))
        Shop.click(a.findViewById(R.id.ivCheckboxAll))
        Shop.click(a.findViewById(R.id.stRemove))
        Shop.tapInDialog("立即删除")
        assertEquals("删除成功", Shop.toast())
        val ids = Regex("itemId=([^ }]*)").find(Shop.requests(path).single())!!.groupValues[1].split(',').filter { it.isNotEmpty() }
        assertEquals(before.size, ids.size)
        assertTrue(Shop.lists(a.window.decorView).flatMap { Shop.rows(it) }.isEmpty())
    }

    @Test
    fun favouritesAndHistoryDeleteTheChosenGoods() {
        deleteAll(Shop.open<CollectionActivity>(), "favorite/remove")
        deleteAll(Shop.open<TrailActivity>(), "trail/delete")
    }
}
