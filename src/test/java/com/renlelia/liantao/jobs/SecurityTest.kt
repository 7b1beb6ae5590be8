package com.renlelia.liantao.jobs

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.UserManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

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

    private fun grantLocationAndCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Real-name check of a user not yet verified: with the device's location fix, the ID lookup and the paid order lead to the face check; its stand-in answers "not verified", so the app shows what the backend holds: the typed name and ID. */
    @Test
    fun realNameGoesFromTheLocationToTheFaceCheck() {
        grantLocationAndCamera()
        UserManager.getUser()!!.userBase.isAuth = 0
        val auth = Acct.open("security.AuthActivity")
        assertTrue(Acct.calls("user/repair/checkRealNameStatus").single().contains("userId=10086"))
        Acct.type(auth, R.id.etName, "张三丰")
        Acct.type(auth, R.id.etIDCard, "44030519900101123X")
        Acct.tap(auth, R.id.tvSubmit)
        assertTrue(Acct.calls("user/isContainCardId").single().contains("cardId=44030519900101123X"))
        assertTrue(Acct.calls("order/user/authentica").isNotEmpty())
        assertTrue(Acct.calls("user/repair/authentication").single().contains("areaCode=440305"))
        assertTrue(Acct.texts(auth).containsAll(listOf("姓名：张三丰", "身份证：44030**********123X")))
    }

    /** Manual real-name: the face photo (camera, then crop) and both ID sides are uploaded; the request waits for the location, then opens the result. */
    @Test
    fun manualRealNameUploadsThePhotosAndSubmits() {
        grantLocationAndCamera()
        val app = RuntimeEnvironment.getApplication()
        // the device's camera app and its mounted storage
        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        ShadowEnvironment.setExternalStorageState(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Environment.MEDIA_MOUNTED)
        val screen = Acct.open("security.AuthServiceActivity") { putExtra("intent_name", "王小明"); putExtra("intent_id_cart", "11010519491231002X") }
        fun shoot(id: Int) {
            Acct.tap(screen, id)
            var asked = shadowOf(screen).nextStartedActivityForResult
            File(asked.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!.removePrefix("/root")).outputStream()
                .use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            while (asked != null) { // the camera, then (for the face) the crop
                shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null)
                AppHost.settle()
                asked = shadowOf(screen).nextStartedActivityForResult
            }
        }
        shoot(R.id.ivAvatar)
        Acct.tap(screen, R.id.stvInfoSubmit)
        shoot(R.id.ivFront)
        shoot(R.id.ivBack)
        Acct.tap(screen, R.id.stvCertInfoSubmit)
        assertEquals("获取位置...", Acct.toast())
        Acct.tap(screen, R.id.stvCertInfoSubmit)
        val files = AppHost.backend.url() + "/files/"
        val sent = Acct.calls("user/auth/artificial/createArtificial").single()
        assertTrue(listOf("headImg=${files}0-Image666", "idCardObverseImg=${files}1-Image667", "idCardReverseImg=${files}2-Image668", "areaCode=440305").all { sent.contains(it) })
        assertTrue(Acct.texts(AppHost.follow(screen)).contains("提交成功"))
    }

    /** Trade password from account security: a code and at least six characters, sent as MD5; the user is read again. */
    @Test
    fun tradePasswordFromSecurityIsSentHashed() {
        val security = Acct.open("security.SecurityActivity")
        Acct.tap(security, R.id.llManagerPassword)
        val screen = AppHost.follow(security)
        assertEquals(Acct.P + "security.ModifyManagerPasswordActivity", screen.javaClass.name)
        assertTrue(Acct.texts(screen).contains("138****8000"))
        Acct.tap(screen, R.id.GetCode)
        assertTrue(Acct.calls("user/smscode").single().contains("mobile=13800138000"))
        Acct.type(screen, R.id.etCode, "123456")
        Acct.type(screen, R.id.etPassword, "1357")
        Acct.tap(screen, R.id.stSubmit)
        assertEquals("请输入6位纯数字密码", Acct.toast())
        Acct.type(screen, R.id.etPassword, "135790")
        Acct.tap(screen, R.id.stSubmit)
        assertTrue(Acct.calls("user/update/admin/password").single().contains("password=" + Earn.md5("135790")))
        assertTrue(Acct.calls("user/userInfo").isNotEmpty())
        assertTrue(screen.isFinishing)
    }

    /** Phone change: the old number's code is checked, then the new number is bound and the user carries it. */
    @Test
    fun phoneChangeChecksTheOldNumberThenBindsTheNew() {
        // utilcode follows this run's screens, as its manifest provider makes it on a device (the step opens from the top screen)
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication())
        val security = Acct.open("security.SecurityActivity")
        Acct.tap(security, R.id.llModifyPhone)
        val verify = AppHost.follow(security)
        Acct.tap(verify, R.id.GetCode)
        assertTrue(Acct.calls("user/smscode").single().contains("mobile=13800138000"))
        Acct.type(verify, R.id.etCode, "123456")
        Acct.tap(verify, R.id.stSubmit)
        assertTrue(Acct.calls("user/verify/code").single().contains("code=123456"))
        val change = AppHost.follow(verify)
        assertEquals(Acct.P + "security.ModifyPhoneActivity2", change.javaClass.name)
        Acct.type(change, R.id.etMobile, "13900139001")
        Acct.type(change, R.id.etCode, "654321")
        Acct.tap(change, R.id.stSubmit)
        assertTrue(Acct.calls("user/bmobile").single().contains("mobile=13900139001"))
        assertEquals("13900139001", com.renlelia.liantao.module.UserManager.getUser()!!.userBase.mobile)
        assertEquals(Acct.P + "comm.ResultActivity", Acct.next(change))
    }

    /** Bank card: shows the card on file, needs a number, and the new card is shown next time. */
    @Test
    fun bankCardShowsTheCardAndBindsANewOne() {
        val card = Acct.open("security.BindBankCardActivity")
        assertTrue(Acct.texts(card).containsAll(listOf("6222 **** **** 1234", "王小明")))
        Acct.type(card, R.id.etCardNum, "")
        Acct.tap(card, R.id.stSubmit)
        assertEquals("请输入银行卡卡号", Acct.toast())
        Acct.type(card, R.id.etCardNum, "6222020200112233445")
        Acct.tap(card, R.id.stSubmit)
        assertTrue(Acct.calls("bill/editAliPayInfo").single().contains("bankCardNo=6222020200112233445"))
        assertEquals(Acct.P + "comm.ResultActivity", Acct.next(card))
        assertTrue(Acct.texts(Acct.open("security.BindBankCardActivity")).contains("6222020200112233445"))
    }
}
