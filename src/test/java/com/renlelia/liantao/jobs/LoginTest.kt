package com.renlelia.liantao.jobs

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.support.v7.widget.RecyclerView
import android.widget.CheckBox
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quanetra.common.HostContext
import com.quanetra.common.network.THZRequestListener
import com.quanetra.common.network.THZResponse
import com.quanetra.common.network.impl.THZRequestImpl
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Account jobs' shared steps: the login state, opening a screen by name as `am start` would, taps. */
internal object Acct {
    const val P = "com.renlelia.liantao.module."

    /** A fresh install: nothing stored, logged out (or logged in with the stand-in's user), no requests seen yet. */
    fun fresh(loggedIn: Boolean) {
        SPUtils.getInstance().clear()
        UserManager.logout()
        if (loggedIn) login() else AppHost.settle()
        AppHost.backend.reset()
    }

    /** Logs in through the app's own UserManager with the stand-in's user (its /user/login reply). */
    fun login() {
        val json = javaClass.getResourceAsStream("/backend/user/login.json")!!.reader().readText()
            .replace("\$host", AppHost.backend.url())
        UserManager.login(Gson().fromJson(JsonParser().parse(json).asJsonObject["data"], LoginResultBean::class.java))
        AppHost.settle()
    }

    fun open(name: String, extras: Intent.() -> Unit = {}): Activity =
        AppHost.start<Activity>(Intent().setClassName(RuntimeEnvironment.getApplication(), P + name).apply(extras)).get()

    /** Lets [seconds] of device time pass (delayed work such as the main screen's ad fallback), then settles. */
    fun pass(seconds: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        AppHost.settle()
    }

    fun tap(v: View) {
        v.performClick()
        AppHost.settle()
    }

    fun tap(a: Activity, id: Int) = tap(a.findViewById<View>(id))

    /** Taps the list item (or the view itself, outside lists) that shows [text]. */
    fun tapText(a: Activity, text: String) {
        val found = ArrayList<View>()
        a.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        var v = found.first()
        while (v.parent is View && v.parent !is RecyclerView) v = v.parent as View
        tap(if (v.parent is RecyclerView) v else found.first())
    }

    fun type(a: Activity, id: Int, text: String) {
        a.findViewById<EditText>(id).setText(text)
        AppHost.settle()
    }

    fun check(a: Activity) {
        a.findViewById<CheckBox>(R.id.cb_check).isChecked = true
    }

    fun texts(a: Activity) = AppHost.texts(a.window.decorView)

    fun next(a: Activity): String? = shadowOf(a).nextStartedActivity?.component?.className

    /** The requests the stand-in answered for [path], as "METHOD /path {params}". */
    fun calls(path: String) = AppHost.backend.log.filter { it.contains(" /$path ") }

    fun toast(): String? = Shop.toast()

    /** The showing dialog of class [name] (simple name), the newest first. */
    fun dialog(name: String): Dialog = shown { it.javaClass.simpleName == name }

    fun dialogWith(text: String): Dialog = shown { texts(it).contains(text) }

    /** The latest showing dialog that matches; one shown from a reply that is still on its way is waited for. */
    private fun shown(which: (Dialog) -> Boolean): Dialog {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && which(it) }?.let { return it }
            if (System.currentTimeMillis() > end) throw NoSuchElementException("no such dialog")
            AppHost.settle()
        }
    }

    fun texts(d: Dialog) = AppHost.texts(d.window!!.decorView)
}

@RunWith(AppHostRunner::class)
class LoginTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = false)

    @Test
    fun phoneAndCodeLogin() {
        val login = Acct.open("login.LoginActivity")
        Acct.check(login)
        Acct.tap(login, R.id.tvPhoneLogin)
        val phone = AppHost.follow(login)
        assertEquals(Acct.P + "login.PhoneLoginActivity", phone.javaClass.name)
        Acct.type(phone, R.id.etPhone, "13800138000")
        Acct.check(phone)
        Acct.tap(phone, R.id.tvSubmit)
        val verify = AppHost.follow(phone)
        assertEquals(Acct.P + "login.VerificationCodeActivity", verify.javaClass.name)
        assertTrue(Acct.calls("user/smscode").single().contains("mobile=13800138000"))
        Acct.check(verify)
        Acct.type(verify, R.id.vcView, "123456")
        assertTrue(Acct.calls("user/login/note").single().contains("code=123456"))
        assertTrue(UserManager.isLogin())
        assertEquals("token-10086-demo", UserManager.getUser()!!.token)
        assertEquals(Acct.P + "home.activity.MainActivity", Acct.next(verify))
    }

    @Test
    fun passwordLoginRefusesEmptyAndShortInput() {
        val account = Acct.open("login.AccountLoginActivity")
        Acct.check(account)
        Acct.type(account, R.id.etPassword, "secret1")
        Acct.tap(account, R.id.tvLogin)
        assertEquals("帐号密码不能为空", Acct.toast())
        Acct.type(account, R.id.etMobile, "13800138000")
        Acct.type(account, R.id.etPassword, "12345")
        Acct.tap(account, R.id.tvLogin)
        assertEquals("请输入6-16位密码", Acct.toast())
        assertTrue(Acct.calls("user/login").isEmpty())
        Acct.type(account, R.id.etPassword, "secret1")
        Acct.tap(account, R.id.tvLogin)
        assertTrue(Acct.calls("user/login").single().contains("mobile=13800138000"))
        assertTrue(UserManager.isLogin())
        assertEquals(Acct.P + "home.activity.MainActivity", Acct.next(account))
    }

    @Test
    fun inviteCodeBindsAndCountryCodeIsPicked() {
        val invite = Acct.open("login.BindInviteActivity")
        Acct.type(invite, R.id.etInvite, "12345678")
        assertTrue(Acct.texts(invite).containsAll(listOf("邀请人小王", "完成")))
        Acct.check(invite)
        Acct.tap(invite, R.id.tvNext)
        assertTrue(Acct.calls("user/binvite").single().contains("inviteCode=12345678"))
        assertTrue(UserManager.isLogin())
        assertEquals(Acct.P + "home.activity.MainActivity", Acct.next(invite))

        val phone = Acct.open("login.PhoneLoginActivity")
        Acct.tap(phone, R.id.tvCountryCode)
        val started = shadowOf(phone).nextStartedActivityForResult
        val countries = AppHost.start<Activity>(started.intent).get()
        assertTrue(Acct.texts(countries).containsAll(listOf("中国香港", "+852")))
        Acct.tapText(countries, "中国香港")
        shadowOf(phone).receiveResult(started.intent, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertTrue(Acct.texts(phone).contains("+852"))
    }

    @Test
    fun unbindDeviceFromLoginNeedsPhoneAndCode() {
        val login = Acct.open("login.LoginActivity")
        Acct.tap(login, R.id.tvUnbindService)
        val unbind = AppHost.follow(login)
        Acct.tap(unbind, R.id.tvUnbind)
        assertEquals("请输入手机号", Acct.toast())
        Acct.type(unbind, R.id.editPhone, "13800138000")
        Acct.tap(unbind, R.id.tvGetVerificationCode)
        assertTrue(Acct.calls("user/smscode").single().contains("mobile=13800138000"))
        Acct.type(unbind, R.id.editCode, "246810")
        Acct.tap(unbind, R.id.tvUnbind)
        assertTrue(Acct.calls("user/disarmDevice").single().contains("code=246810"))
        assertEquals("账号解绑成功", Acct.toast())
        assertTrue(unbind.isFinishing)
    }

    /** WeChat login: the tap goes to the WeChat SDK; WeChat's answer, through WXEntryActivity, logs in with its code. */
    @Test
    fun weChatsAnswerLogsInWithItsCode() {
        val login = Acct.open("login.LoginActivity")
        Acct.tap(login, R.id.rlWechatLogin)
        val entry = org.robolectric.Robolectric.buildActivity(com.renlelia.liantao.wxapi.WXEntryActivity::class.java).create().get()
        entry.onResp(com.tencent.mm.opensdk.modelmsg.SendAuth.Resp().apply { errCode = 0; code = "wx-code-1" })
        AppHost.settle()
        assertTrue(Acct.calls("user/wxlogin").last().contains("code=wx-code-1"))
        assertTrue(UserManager.isLogin())
    }

    @Test
    fun emptyPhoneGetsTheStandInsMessageAndForcedLogoutOpensLogin() {
        val verify = Acct.open("login.VerificationCodeActivity") { putExtra("phone", ""); putExtra("area_code", "86") }
        assertTrue(Acct.calls("user/smscode").isNotEmpty())
        assertEquals("mobile不能为空", Acct.toast())

        Acct.fresh(loggedIn = true)
        val screen = Acct.open("msg.MsgActivity")
        assertTrue(Acct.calls("message/type/list").isNotEmpty())
        val request = THZRequestImpl(HostContext.HTTP_HOST, "/user/userInfo", screen)
        (screen as THZRequestListener).onResponse(request, THZResponse().apply {
            api = "/user/userInfo"; method = "get"; result = """{"code":996,"msg":"登录已过期，请重新登录","data":null}"""
        })
        AppHost.settle()
        assertEquals("登录已过期，请重新登录", Acct.toast())
        assertFalse(UserManager.isLogin())
        assertTrue(Acct.calls("user/logout").isNotEmpty())
        assertEquals(Acct.P + "login.LoginActivity", Acct.next(screen))
    }
}
