package com.renlelia.liantao.jobs

import android.Manifest
import android.app.Activity
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.module.UserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The device's position and the places around it (the map SDK's stand-in): the store application's address, the store tab's city, real name. */
@RunWith(AppHostRunner::class)
@Config(qualifiers = "h3000dp")
class LocationTest {
    @Before
    fun setUp() {
        Acct.fresh(loggedIn = true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        System.clearProperty("amap.location")
    }

    /** Answers the screen that [caller] started for a result with what [callee], that screen, set, as the system does when it finishes. */
    private fun answer(caller: Activity, callee: Activity) {
        shadowOf(caller).receiveResult(shadowOf(caller).nextStartedActivityForResult.intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        AppHost.settle()
    }

    /** Taps [tile]; the host answers the gallery and the crop screen that it opens with a picture, as the device would. */
    private fun pickPicture(form: Activity, tile: View) {
        Acct.tap(tile)
        assertEquals(form, AppHost.follow(form))
    }

    @Test
    fun storeApplicationSubmitsTheAddressFoundByAKeywordWithItsCoordinates() {
        val centre = Acct.open("home.activity.StoreCenterActivity")
        Acct.tap(centre, R.id.tvStoreEnter)
        val form = AppHost.follow(centre)
        Acct.type(form, R.id.editStoreName, "链淘小馆")
        Acct.type(form, R.id.editContactPerson, "王小明")
        Acct.type(form, R.id.editPhone, "13800138000")
        Acct.type(form, R.id.editReferrerPhone, "13900139000")
        Acct.tap(form, R.id.tvStoreCategory)
        val found = ArrayList<View>()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewsWithText(found, "美食", View.FIND_VIEWS_WITH_TEXT)
        var tag = found.first()
        while (tag.parent !is com.zhy.view.flowlayout.TagFlowLayout) tag = tag.parent as View
        Acct.tap(tag)

        Acct.tap(form, R.id.tvAddress)
        val chooser = AppHost.follow(form)
        Acct.tap(chooser, R.id.llSearchArea)
        val search = AppHost.follow(chooser)
        assertEquals("深圳市", search.findViewById<TextView>(R.id.tvCity).text.toString())
        Acct.type(search, R.id.editKeyWord, "科苑路")
        Acct.tapText(search, "科兴科学园")
        answer(chooser, search)
        answer(form, chooser)
        assertTrue(Acct.texts(form).contains("广东省深圳市南山区科技园中区科苑路15号"))
        Acct.tap(form, R.id.nextStep)

        listOf(R.id.llStoreImg, R.id.llBusinessLicenseImg, R.id.llLegalPersonImg1, R.id.llLegalPersonImg2)
            .forEach { pickPicture(form, form.findViewById<View>(it).findViewById(R.id.llImageView)) }
        Acct.tap(form, R.id.llCertification)
        Acct.tapText(form, "营业执照")
        pickPicture(form, form.findViewById(R.id.ivCover))
        assertEquals(5, Acct.calls("uploadFile").size)
        Acct.tap(form, R.id.tvSubmit)
        val insert = Acct.calls("lt/store/apply/insert").single()
        assertTrue(insert, listOf("latitude=22.5482", "longitude=113.9437", "areaCode=440305", "detailAddress=科技园中区科苑路15号").all { insert.contains(it) })
    }

    @Test
    fun storeTabTakesTheDevicesCityForItsNearbyListAndTheCityChoice() {
        val tab = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        tab.supportFragmentManager.beginTransaction().add(android.R.id.content, LTStoreFragment()).commitNow()
        AppHost.settle()
        val ask = ArrayList<View>()
        Acct.dialogWith("温馨提示").window!!.decorView.findViewsWithText(ask, "同意", View.FIND_VIEWS_WITH_TEXT)
        Acct.tap(ask.single { (it as TextView).text == "同意" })
        assertTrue(Acct.texts(tab).containsAll(listOf("深圳市", "老街牛肉面馆")))
        assertTrue(Acct.calls("lt/store/storewithdistance").last().contains("latitude=22.5478"))

        Acct.tap(tab, R.id.tvCurrentLocation)
        assertEquals(Acct.P + "store2.activity.LtStoreChooseCityActivityV2", AppHost.follow(tab).javaClass.name)
        assertEquals("定位城市  深圳市", Acct.texts(AppHost.latestDialog()!!).first())
    }

    /** Before any city is known, the city choice still opens its picker once the city list is in. */
    @Test
    fun cityChoiceOpensBeforeAnyCityIsKnown() {
        Acct.open("store2.activity.LtStoreChooseCityActivityV2")
        assertTrue(Acct.texts(AppHost.latestDialog()!!).first().startsWith("定位城市"))
    }

    @Test
    fun realNameWaitsForTheFixAndGoesOnWithItsAreaCode() {
        UserManager.getUser()!!.userBase.isAuth = 0
        System.setProperty("amap.location", "none") // the device has no position yet
        val auth = Acct.open("security.AuthActivity")
        assertEquals("无法获取当前位置", Acct.toast())

        System.clearProperty("amap.location")
        Acct.type(auth, R.id.etName, "王小明")
        Acct.type(auth, R.id.etIDCard, "11010519491231002X")
        Acct.tap(auth, R.id.tvSubmit)
        assertTrue(Acct.calls("user/isContainCardId").single().contains("cardId=11010519491231002X"))
        assertTrue(Acct.calls("user/repair/authentication").last().contains("areaCode=440305"))
    }
}
