package com.renlelia.liantao.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.renlelia.liantao.R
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
import java.io.File

@RunWith(AppHostRunner::class)
class SettingsTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    /** Taps [view], which opens the image picker, and answers it with a small picture. */
    private fun pickImage(screen: Activity, view: View) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        Acct.tap(view)
        val picker = shadowOf(screen).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.jpg").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        AppHost.settle()
    }

    @Test
    fun settingsChangeAvatarAndNicknameThenLogOut() {
        val setting = Acct.open("setting.SettingActivity")
        assertTrue(Acct.texts(setting).containsAll(listOf("链淘小明", "1.9.81")))
        pickImage(setting, setting.findViewById(R.id.ivHeader))
        assertTrue(Acct.calls("uploadFile").isNotEmpty())
        assertTrue(Acct.calls("user/update/portrait").single().contains("portraitUrl=" + AppHost.backend.url() + "/files/"))
        assertEquals("更新头像成功", Acct.toast())

        Acct.tap(setting, R.id.llNickName)
        val nickname = AppHost.follow(setting)
        fun <T : View> find(cls: Class<T>, v: View = nickname.window.decorView): T? =
            if (cls.isInstance(v)) cls.cast(v) else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(cls, g.getChildAt(it)) } }
        find(EditText::class.java)!!.setText("小明新名")
        Acct.tap(find(Button::class.java)!!)
        assertTrue(Acct.calls("user/update/nickname").single().contains("username=小明新名"))
        assertEquals("小明新名", UserManager.getUser()!!.userBase.username)

        Acct.tap(setting, R.id.tvLogout)
        assertFalse(UserManager.isLogin())
        assertTrue(Acct.calls("user/logout").isNotEmpty())
        assertEquals(Acct.P + "login.LoginActivity", Acct.next(setting))
    }

    @Test
    fun aboutShowsTheNewVersionAndOffersTheUpdate() {
        val about = Acct.open("about.AboutActivity")
        assertTrue(Acct.texts(about).containsAll(listOf("1.9.81", "1.9.82")))
        Acct.tap(about, R.id.tvVersion)
        assertTrue(Acct.texts(Acct.dialog("UpdateDialog")).any { it.contains("优化首页加载速度") })
    }

    @Test
    fun helpAnswersAndFeedbackWithPicture() {
        val help = Acct.open("problem.ProblemActivity")
        assertTrue(Acct.texts(help).containsAll(listOf("返利问题", "提现问题")))
        Acct.tapText(help, "一般下单后5-10分钟内同步到“我的订单”。")
        val detail = AppHost.follow(help)
        assertTrue(Acct.texts(detail).containsAll(listOf("下单后多久能看到订单？", "一般下单后5-10分钟内同步到“我的订单”。")))

        val feedback = Acct.open("feedback.FeedbackActivity")
        Acct.tap(feedback, R.id.tvSubmit)
        assertEquals("反馈内容不能为空", Acct.toast())
        val add = ((feedback.findViewById<android.support.v7.widget.RecyclerView>(R.id.recyclerView)).adapter as BaseQuickAdapter<*, *>).footerLayout.getChildAt(0)
        pickImage(feedback, add)
        Acct.type(feedback, R.id.etContent, "返利到账太慢了")
        Acct.tap(feedback, R.id.tvSubmit)
        Acct.pass(2)
        assertTrue(Acct.calls("uploadFile").isNotEmpty())
        assertTrue(Acct.calls("help/useridea/save").single().contains("picUrl=" + AppHost.backend.url() + "/files/"))
        assertEquals(Acct.P + "feedback.FeedbackResultActivity", Acct.next(feedback))
    }

    /** Me's customer-service row opens the contact screen (a static page: no request, no action in its code). */
    @Test
    fun meCustomerServiceOpensTheContactScreen() {
        val main = Earn.main(R.id.llMine)
        Acct.tap(main, R.id.llManualCustomerService)
        assertEquals(Acct.P + "contact.ContactActivity", AppHost.follow(main).javaClass.name)
    }
}
