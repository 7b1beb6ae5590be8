package com.renlelia.liantao.jobs

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.store2.adapter.StreetItemSpecAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config

/** A merchant manages the store: hub, products, orders and their verification, staff. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class StoreManageTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun hubShowsIncomeThenAnOrderIsVerifiedAndStaffListed() {
        val hub = Acct.open("store2.activity.StoreManageActivity")
        assertTrue(Acct.texts(hub).containsAll(listOf("￥1268.50", "￥35620.80", "23人", "5单")))

        Acct.tap(hub, R.id.llStoreOrder)
        val orders = AppHost.follow(hub)
        Acct.tapText(orders, "招牌牛肉面 单人套餐")
        val detail = AppHost.follow(orders)
        assertTrue(Acct.texts(detail).contains("招牌牛肉面 单人套餐"))
        Acct.tap(detail, R.id.tvConfirmVerify)
        assertTrue(Acct.calls("street/order/completeOrder").single().contains("code=80000001"))
        assertEquals(Acct.P + "store2.activity.StoreManageActivity", Acct.next(detail))

        Acct.tap(hub, R.id.tvAssistant)
        val staff = AppHost.follow(hub)
        assertTrue(Acct.texts(staff).containsAll(listOf("店员小陈", "兼职小林")))
    }

    /** An order waiting for verification shows its own header, not the group orders' "cannot be verified" one. */
    @Test
    fun aWaitingOrderShowsOnlyItsOwnHeader() {
        val detail = Acct.open("verify.StoreOrderDetailActivity") { putExtra("ORDER_ID", "1"); putExtra("type", "NORMAL") }
        assertTrue(Acct.texts(detail).contains("待核销"))
        assertFalse(Acct.texts(detail).contains("该订单暂不可核销"))
    }

    /** The shelf: a product's editor opens; a product on the shelf is refused deletion until its switch takes it off, then it is gone after the reload. */
    @Test
    fun theShelfOpensTheEditorAndAProductMustBeTakenOffBeforeItIsDeleted() {
        val shelf = Acct.open("store2.activity.LtStoreOnTheShelfActivity")
        assertTrue(AppHost.describe(shelf), Acct.texts(shelf).containsAll(listOf("招牌牛肉面 单人套餐", "KTV欢唱3小时 小包")))
        fun row() = AddressTest.row(shelf, "招牌牛肉面 单人套餐")
        Acct.tap(row().findViewById(R.id.svEdit))
        assertEquals(Acct.P + "store2.activity.LtStoreProductManageActivityV2", AppHost.follow(shelf).javaClass.name)

        Acct.tap(row().findViewById(R.id.svDel))
        Acct.tap(Acct.dialog("AlertDialog").findViewById<View>(R.id.tvConfirm))
        assertEquals("请先下架商品", Acct.toast())
        assertTrue(Acct.calls("street/item/deleteItemById").isEmpty())

        Acct.tap(row().findViewById(R.id.ivToggle))
        assertTrue(Acct.calls("street/item/setItemUpOrDown").single().contains("state=0"))
        Acct.tap(row().findViewById(R.id.svDel))
        Acct.tap(Acct.dialog("AlertDialog").findViewById<View>(R.id.tvConfirm))
        assertTrue(Acct.calls("street/item/deleteItemById").single().contains("id=SP1"))
        assertFalse(Acct.texts(shelf).contains("招牌牛肉面 单人套餐"))
    }

    /** The editor's spec rows: a row bound to another spec writes into that spec only. */
    @Test
    fun aReboundSpecRowLeavesTheSpecItShowedBefore() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val small = StreetItemSpecRequest().apply { itemSpecName = "小份" }
        val large = StreetItemSpecRequest().apply { itemSpecName = "大份" }
        val adapter = StreetItemSpecAdapter("1", mutableListOf(small, large))
        val list = RecyclerView(a).apply { layoutManager = LinearLayoutManager(a) }
        adapter.bindToRecyclerView(list)
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        adapter.onBindViewHolder(row, 1)
        row.getView<EditText>(R.id.editConfigurationName).setText("特大份")
        assertEquals("小份", small.itemSpecName)
        assertEquals("特大份", large.itemSpecName)
    }
}
