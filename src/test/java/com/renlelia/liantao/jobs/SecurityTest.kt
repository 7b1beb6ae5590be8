package com.renlelia.liantao.jobs

import android.Manifest
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppHostRunner::class)
class SecurityTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun securityShowsTheAccountAndBindsAlipay() {
        val security = Acct.open("security.SecurityActivity")
        assertTrue(Acct.texts(security).containsAll(listOf("138****8000", "修改", "已认证", "未绑定")))
        Acct.tap(security, R.id.llAliPayBind)
        val alipay = AppHost.follow(security)
        assertEquals(Acct.P + "security.BindAlipayActivity", alipay.javaClass.name)
        Acct.tap(alipay, R.id.GetCode)
        assertTrue(Acct.calls("user/smscode").single().contains("mobile=13800138000"))
        Acct.type(alipay, R.id.etAlipayAcount, "xm@example.com")
        Acct.tap(alipay, R.id.stSubmit)
        assertEquals("请输入真实姓名", Acct.toast())
        Acct.type(alipay, R.id.etName, "王小明")
        Acct.type(alipay, R.id.etCode, "654321")
        Acct.tap(alipay, R.id.stSubmit)
        assertTrue(Acct.calls("user/bindling/alipay").single().contains("account=xm@example.com"))
        val result = shadowOf(alipay).nextStartedActivity
        assertEquals(Acct.P + "comm.ResultActivity", result.component!!.className)
        assertTrue(Acct.texts(AppHost.start<android.app.Activity>(result).get()).contains("恭喜你，支付宝绑定成功啦！"))

        Acct.open("security.SecurityActivity").let { assertTrue(Acct.texts(it).contains("已绑定")) }
    }

    @Test
    fun loginPasswordNeedsTheSmsCode() {
        val screen = Acct.open("security.ModifyLoginPasswordActivity")
        assertTrue(Acct.texts(screen).contains("138****8000"))
        Acct.type(screen, R.id.etPassword, "newpass1")
        Acct.tap(screen, R.id.stSubmit)
        assertEquals("请输入验证码", Acct.toast())
        assertTrue(Acct.calls("user/update/password").isEmpty())
        Acct.type(screen, R.id.etCode, "123456")
        Acct.tap(screen, R.id.stSubmit)
        assertTrue(Acct.calls("user/update/password").single().contains("code=123456"))
        assertTrue(screen.isFinishing)
    }

    /** Real-name check: the stand-in's status leaves the form open; a valid name and ID wait for the device's location before the ID lookup. */
    @Test
    fun realNameWaitsForTheLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val auth = Acct.open("security.AuthActivity")
        assertTrue(Acct.calls("user/repair/checkRealNameStatus").single().contains("userId=10086"))
        Acct.type(auth, R.id.etName, "王小明")
        Acct.type(auth, R.id.etIDCard, "11010519491231002X")
        Acct.tap(auth, R.id.tvSubmit)
        assertEquals("获取位置...", Acct.toast())
        assertTrue(Acct.calls("user/isContainCardId").isEmpty())
    }
}
