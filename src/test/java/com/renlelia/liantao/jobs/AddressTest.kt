package com.renlelia.liantao.jobs

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Shipping addresses, list, add (refusing an empty name or phone), edit, remove, area picker. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class AddressTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun addEditAndRemoveAnAddress() {
        val list = Acct.open("user.ShippingAddressActivity")
        assertTrue(Acct.texts(list).containsAll(listOf("王小明", "13800138000", "深圳市科技园南区12栋301", "李丽")))

        Acct.tap(list, R.id.lladd)
        val edit = AppHost.follow(list)
        assertTrue(Acct.texts(edit).contains("新增地址"))
        Acct.tap(edit, R.id.llConfirm)
        assertEquals("请输入姓名", Acct.toast())
        Acct.type(edit, R.id.editName, "赵六")
        Acct.tap(edit, R.id.tvBoy)
        Acct.tap(edit, R.id.llConfirm)
        assertEquals("请输入手机号", Acct.toast())
        Acct.type(edit, R.id.editPhone, "13600001234")
        Acct.tap(edit, R.id.tvArea)
        var area = AppHost.follow(edit)
        for (name in listOf("广东省", "浙江省", "北京市")) {
            Acct.tapText(area, name)
            area = AppHost.follow(area)
        }
        assertEquals("广东省浙江省北京市", Acct.texts(edit).first { it.startsWith("广东省") })
        Acct.type(edit, R.id.editDetailAddress, "人民路1号")
        Acct.tap(edit, R.id.llConfirm)
        assertTrue(Acct.calls("mall/shippingAddress/insert").single().contains("shippingName=赵六"))
        assertTrue(edit.isFinishing)
        assertTrue(Acct.texts(list).containsAll(listOf("赵六", "13600001234", "浙江省人民路1号")))

        Acct.tap(row(list, "李丽").findViewById(R.id.tvModify))
        val modify = AppHost.follow(list)
        assertTrue(Acct.texts(modify).containsAll(listOf("编辑地址", "浙江省杭州市西湖区")))
        Acct.type(modify, R.id.editPhone, "13911112222")
        Acct.tap(modify, R.id.llConfirm)
        assertTrue(Acct.calls("mall/shippingAddress/update").single().contains("id=2"))
        assertTrue(Acct.texts(list).contains("13911112222"))

        Acct.tap(row(list, "王建国").findViewById(R.id.tvDel))
        Acct.tap(Acct.dialog("AlertDialog").findViewById<View>(R.id.tvConfirm))
        assertTrue(Acct.calls("mall/shippingAddress/remove").single().contains("id=3"))
        assertFalse(Acct.texts(list).contains("王建国"))
    }

    /** A saved default address says so, and a saved woman's address can be switched to 先生. */
    @Test
    fun editingASavedAddressShowsItsDefaultAndLetsTheSexChange() {
        val list = Acct.open("user.ShippingAddressActivity")
        Acct.tap(row(list, "王小明").findViewById(R.id.tvModify))
        assertTrue(Acct.texts(AppHost.follow(list)).contains("已设为默认"))
        Acct.tap(row(list, "李丽").findViewById(R.id.tvModify))
        val modify = AppHost.follow(list)
        assertTrue(modify.findViewById<View>(R.id.tvBoy).isEnabled)
        Acct.tap(modify, R.id.tvBoy)
        Acct.tap(modify, R.id.llConfirm)
        assertTrue(Acct.calls("mall/shippingAddress/update").single().contains("sex=1"))
    }

    @Test
    fun pickingAnAddressReturnsItToTheCaller() {
        val list = Acct.open("user.ShippingAddressActivity")
        Acct.tap(row(list, "李丽").findViewById(R.id.llAddressItem))
        assertTrue(list.isFinishing)
        val result = org.robolectric.Shadows.shadowOf(list).resultIntent
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(list).resultCode)
        assertTrue(result.getStringExtra("address_info")!!.contains("\"shippingName\":\"李丽\""))
    }

    companion object {
        /** The list row that shows [text]. */
        fun row(a: Activity, text: String): View {
            val found = ArrayList<View>()
            a.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            var v = found.first()
            while (v.parent !is RecyclerView) v = v.parent as View
            return v
        }
    }
}
