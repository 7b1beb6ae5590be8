package com.renlelia.liantao.jobs

import android.app.Activity
import android.content.Intent
import android.view.View
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.google.gson.Gson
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

/** A merchant applies for a store: the store centre, the application form with category and address, my stores. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class StoreApplyTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun storeCentreOpensTheApplicationFormWhichChecksItsFields() {
        val centre = Acct.open("home.activity.StoreCenterActivity")
        assertTrue(Acct.calls("lt/store/apply/queryStoreState").isNotEmpty())
        assertEquals(View.VISIBLE, centre.findViewById<View>(R.id.tvStoreAck).visibility)
        Acct.tap(centre, R.id.tvStoreEnter)
        assertTrue(Acct.calls("lt/store/apply/check/apply").isNotEmpty())
        val form = AppHost.follow(centre)
        assertEquals(Acct.P + "store.EditStoreActivity", form.javaClass.name)

        Acct.tap(form, R.id.nextStep)
        assertEquals("请输入您的店铺名称", Acct.toast())
        Acct.type(form, R.id.editStoreName, "链淘小馆")
        Acct.type(form, R.id.editContactPerson, "王小明")
        Acct.type(form, R.id.editPhone, "13800138000")
        Acct.tap(form, R.id.nextStep)
        assertEquals("请选择分类", Acct.toast())
        Acct.tap(form, R.id.tvStoreCategory)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        val found = ArrayList<View>()
        popup.findViewsWithText(found, "美食", View.FIND_VIEWS_WITH_TEXT)
        var tag = found.first()
        while (tag.parent !is com.zhy.view.flowlayout.TagFlowLayout) tag = tag.parent as View
        Acct.tap(tag)
        assertTrue(Acct.texts(form).contains("美食"))
        Acct.tap(form, R.id.nextStep)
        assertEquals("请选择您的店铺地址", Acct.toast())

        Acct.tap(form, R.id.tvAddress)
        val ask = shadowOf(form).nextStartedActivityForResult
        assertEquals(Acct.P + "store.ChooseStoreAddressActivity", ask.intent.component!!.className)
        val poi = PoiItem("P1", LatLonPoint(22.53, 113.93), "科技园", "科技园南区12栋").apply {
            provinceName = "广东省"; cityName = "深圳市"; adName = "南山区"
        }
        shadowOf(form).receiveResult(ask.intent, Activity.RESULT_OK, Intent().putExtra("position_info", Gson().toJson(poi)))
        AppHost.settle()
        assertTrue(Acct.texts(form).contains("广东省深圳市南山区科技园南区12栋"))
        Acct.tap(form, R.id.nextStep)
        assertEquals("请输入推广大使手机号", Acct.toast())
    }

    @Test
    fun myStoresAndTheCitySelection() {
        val mine = Acct.open("store.MyStoreActivity")
        assertTrue(Acct.texts(mine).containsAll(listOf("老街牛肉面馆", "审核通过")))

        val cities = Acct.open("store.CitySelectionActivity")
        assertTrue(Acct.calls("sys/area/select/by/first/word").isNotEmpty())
        assertTrue(Acct.texts(cities).isNotEmpty())
    }
}
