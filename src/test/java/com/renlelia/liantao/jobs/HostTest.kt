package com.renlelia.liantao.jobs

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment

/** The host's part of a job, as a phone does it: the permission request's own screen and dialog, the gallery, the task in front. */
@RunWith(AppHostRunner::class)
class HostTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    /** Settings → avatar asks through utilcode's own screen; allowed, the app opens the picker and uploads the gallery's picture. */
    @Test
    fun allowedPermissionRequestGoesOnToThePickerAndTheUpload() {
        val setting = Acct.open("setting.SettingActivity")
        Acct.tap(setting, R.id.ivHeader)
        assertEquals(setting, AppHost.follow(setting))
        assertTrue(Acct.calls("uploadFile").isNotEmpty())
        assertTrue(Acct.calls("user/update/portrait").single().contains("portraitUrl=" + AppHost.backend.url() + "/files/"))
        assertEquals("更新头像成功", Acct.toast())
    }

    /** Refused, the app's onDenied warns; asked again, its rationale asks once more, and the refusal warns again. */
    @Test
    fun refusedPermissionRequestGoesToTheAppsWarning() {
        AppHost.allowPermissions = false
        val setting = Acct.open("setting.SettingActivity")
        repeat(2) {
            Acct.tap(setting, R.id.ivHeader)
            assertEquals(setting, AppHost.follow(setting))
            val warning = Acct.dialog("SelfDialog")
            assertTrue(Acct.texts(warning).contains("请打开读写手机存储和相机权限"))
            warning.dismiss()
        }
        assertTrue(Acct.calls("uploadFile").isEmpty())
    }

    /** A goods text copied while the orders screen was in the background is looked up when the screen is back in front. */
    @Test
    fun clipboardGoodsTextBringsUpTheCopyDialogOnResume() {
        val app = RuntimeEnvironment.getApplication()
        val orders = AppHost.start<Activity>(Intent().setClassName(app, Acct.P + "order.MyOrderActivity").putExtra("TYPE", "0"))
        orders.pause().stop()
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", "【淘宝】南极人四件套 ￥AbCd1234￥"))
        orders.restart().resume()
        Acct.pass(1)
        EventBus.getDefault().unregister(orders.get())
        assertTrue(Acct.calls("goods/item/copy/privilege").single().contains("text=【淘宝】南极人四件套"))
        assertTrue(Acct.texts(Acct.dialog("CopyGoodsDetailDialog")).contains("南极人纯棉四件套 全棉床单被套"))
    }
}
