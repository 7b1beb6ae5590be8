package com.renlelia.liantao.jobs

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.blankj.utilcode.util.SPUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import android.support.v7.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Earning jobs' shared steps: the main screen on a tab, views by id, the trade password. */
internal object Earn {
    fun main(tab: Int): Activity {
        SPUtils.getInstance().put("NotFirstOpen", true)
        val main = Acct.open("home.activity.MainActivity")
        Acct.pass(4)
        Acct.tap(main, tab)
        return main
    }

    /** The views with [id] under [root], in layout order. */
    fun views(root: View, id: Int): List<View> {
        val out = mutableListOf<View>()
        fun walk(v: View) {
            if (v.id == id) out += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }

    fun views(a: Activity, id: Int) = views(a.window.decorView, id)

    /** Types the trade password into the showing password dialog, which sends it when complete. */
    fun password() {
        AppHost.latestDialog()!!.findViewById<EditText>(R.id.passwordInputEdt).setText("123456")
        AppHost.settle()
    }

    /** Fails with the screen's texts when [on] (activity or dialog) does not show all of [expected]. */
    fun shows(on: Any, vararg expected: String) {
        val t = if (on is Activity) Acct.texts(on) else AppHost.texts((on as Dialog).window!!.decorView)
        assertTrue("missing ${expected.filter { it !in t }} in $t", t.containsAll(expected.toList()))
    }

    /** The latest toast's text, whether set as text or in its own view (utilcode's toasts). */
    fun toast(): String? = ShadowToast.getLatestToast()?.let { AppHost.texts(it.view).firstOrNull() } ?: ShadowToast.getTextOfLatestToast()

    fun md5(s: String) = java.security.MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
}

@RunWith(AppHostRunner::class)
@Config(qualifiers = "h2000dp")
class TasksTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    /** The task tab; the video tasks: privileged users skip the ad; the stand-in's second user (13700137000), not verified and without the privilege, is sent to the real-name check and gets the stand-in's "no ad". */
    @Test
    fun taskTabPerformsVideoTasksAndRefusesANewUserWithoutAnAd() {
        val main = Earn.main(R.id.llTask)
        Earn.shows(main, "新手任务", "实名认证", "日常任务", "看视频领淘豆", "128.500000")
        assertTrue(Acct.calls("task/video/list").isNotEmpty() && Acct.calls("bill/info").isNotEmpty())
        fun videos() = Earn.views(main, R.id.llClick).filter { (it.parent as View).parent is RecyclerView }
        Acct.tap(videos()[2])
        assertTrue(Acct.calls("task/perform").single().contains("taskNum=10"))

        val account = Acct.open("login.AccountLoginActivity")
        Acct.check(account)
        Acct.type(account, R.id.etMobile, "13700137000")
        Acct.type(account, R.id.etPassword, "secret1")
        Acct.tap(account, R.id.tvLogin)
        val security = Acct.open("security.SecurityActivity")
        Acct.tap(security, R.id.llAuth)
        assertEquals(Acct.P + "security.AuthActivity", Acct.next(security))
        val again = Earn.main(R.id.llTask)
        Acct.tap(Earn.views(again, R.id.llClick).filter { (it.parent as View).parent is RecyclerView }[2])
        assertEquals("暂无广告", Earn.toast())
        assertEquals(1, Acct.calls("task/perform").size)
    }

    @Test
    fun ticketExchangeAsksThePasswordThenConverts() {
        val tickets = Acct.open("task.taskticket.TaskTicketActivity")
        Earn.shows(tickets, "任务券商店", "初级任务券", "中级任务券")
        Acct.tap(Earn.views(tickets, R.id.tvDo)[1])
        val confirm = Acct.dialog("TaskTickeExchangeDilaog")
        assertTrue(Acct.texts(confirm).toString(), Acct.texts(confirm).any { it.contains("兑换中级任务券") })
        Acct.tap(confirm.findViewById(R.id.tvOk))
        Earn.password()
        val sent = Acct.calls("task/conversions").single()
        assertTrue(sent.contains("task_ticket_id=2") && sent.contains("password=" + Earn.md5("123456")))
        assertTrue(Acct.calls("task/ticket/stores").isNotEmpty())
    }

    /** Active points, share value, LT shares and contribution records show the stand-in's records. */
    @Test
    fun pointsScreensShowTheirRecords() {
        mapOf(
            "active.ActiveActivity" to "完成日常任务",
            "task.ShareValueActivity" to "好友实名认证",
            "home.activity.LTSharesActivity" to "+10.000000",
            "contribution.ContributionActivity" to "0.500000"
        ).forEach { (screen, record) ->
            val texts = Acct.texts(Acct.open(screen))
            assertTrue("$screen $texts", texts.contains(record))
        }
    }

    /** A failed page of contribution records is asked for again by the next load-more. */
    @Test
    fun aFailedContributionPageIsAskedForAgain() {
        val list = Shop.lists(Acct.open("contribution.ContributionActivity").window.decorView).first()
        Shop.fail("task/contribution/list")
        Shop.loadMore(list)
        val failed = Acct.calls("task/contribution/list").last().substringAfter("page=").takeWhile { it.isDigit() }
        AppHost.backend.reset()
        Shop.loadMore(list)
        assertEquals(failed, Acct.calls("task/contribution/list").single().substringAfter("page=").takeWhile { it.isDigit() })
    }

    /** Reading value: the records, the exchange choices, then an exchange for contribution with the password. */
    @Test
    fun readingValueIsExchangedForContribution() {
        val read = Acct.open("home.activity.ReadRecordList2Activity")
        Earn.shows(read, "1260", "阅读文章《冬季养生指南》")
        Acct.tap(read, R.id.tvCharge)
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertTrue(AppHost.texts(popup).contains("兑换贡献值"))
        Acct.tap(Earn.views(popup, R.id.tvExchange)[1])
        val exchange = AppHost.follow(read)
        assertEquals(Acct.P + "exchange.ReadingValueExchangeActivity", exchange.javaClass.name)
        Acct.type(exchange, R.id.numberOfTokenExchanged, "20")
        assertEquals(getString(R.string.greater_than_available_reading_value), Earn.toast())
        Acct.type(exchange, R.id.numberOfTokenExchanged, "3")
        Acct.tap(exchange, R.id.tvConfirm)
        Earn.password()
        val sent = Acct.calls("exchange/apply/add").single()
        assertTrue(sent, sent.contains("actId=EA2") && sent.contains("exchangeNums=3"))
        assertEquals("兑换提交成功，系统正在处理中，请稍后查看兑换结果", Earn.toast())
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)
}
