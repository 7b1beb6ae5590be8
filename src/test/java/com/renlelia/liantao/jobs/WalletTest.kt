package com.renlelia.liantao.jobs

import android.content.Intent
import android.util.Base64
import com.quanetra.common.GaoDengAesUtil
import com.quanetra.common.HostContext
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import com.renlelia.liantao.host.AppHostRunner
import com.renlelia.liantao.module.withdrawal.WalletWithdrawalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(AppHostRunner::class)
@Config(qualifiers = "h2000dp")
class WalletTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun walletShowsBalancesAndOpensRecordDetails() {
        val wallet = Acct.open("wallet.WalletActivity") { putExtra("index", "0") }
        Earn.shows(wallet, "56.8", "32.5")
        Acct.tap(wallet, R.id.flDetail)
        val list = AppHost.follow(wallet)
        Earn.shows(list, "淘宝明细", "+ 3.20元")
        Acct.tapText(list, "+ 3.20元")
        assertEquals(Acct.P + "wallet.WalletListDetailActivity", AppHost.follow(list).javaClass.name)

        val ccq = Acct.open("wallet.WalletListActivity") { putExtra("index", 3) }
        assertTrue(Acct.calls("bill/ccq/record").isNotEmpty())
        Acct.tapText(ccq, "任务奖励")
        val detail = AppHost.follow(ccq)
        assertEquals(Acct.P + "wallet.WithdrawalListDetailActivity", detail.javaClass.name)
        assertTrue(Acct.texts(detail).any { it.contains("2.5") })
    }

    /** Choosing a time range closes the popup it was chosen in. */
    @Test
    fun choosingATimeRangeClosesThePopup() {
        val list = Acct.open("wallet.WalletListActivity")
        Acct.tap(list, R.id.stTime)
        val popup = Acct.dialog("BubblePopup")
        Acct.tap(popup.findViewById<android.view.View>(R.id.tvToday))
        assertFalse(popup.isShowing)
    }

    @Test
    fun incomeNotesShowOrderAndStreetIncome() {
        val note = Acct.open("note.NoteActivity")
        assertTrue(Acct.calls("order/income/order/info").isNotEmpty())
        Earn.shows(note, "￥126.4", "￥5.2")
        val street = Acct.open("note.StreetIncomeActivity") { putExtra("key_type", "补贴"); putExtra("key_platform", "1") }
        assertTrue(Acct.calls("order/detail").isNotEmpty())
        Earn.shows(street, "收益明细", "￥29.90", "￥128.00")
    }

    /** Income details: a failed further page is asked for again, and a month whose request fails shows none of the last month's rows. */
    @Test
    fun incomeDetailFailuresRetryThePageAndClearTheLastMonth() {
        val street = Acct.open("note.StreetIncomeActivity") { putExtra("key_type", "补贴"); putExtra("key_platform", "1") }
        Shop.fail("order/detail")
        Shop.loadMore(street.findViewById(R.id.recyclerView))
        AppHost.backend.reset()
        Shop.loadMore(street.findViewById(R.id.recyclerView))
        assertTrue(Acct.calls("order/detail").single().contains("page=2"))
        assertTrue(Acct.texts(street).contains("￥29.90"))
        Shop.fail("order/detail")
        Acct.tap(street, R.id.tvTime)
        Shop.tapInDialog("确定")
        assertFalse(Acct.texts(street).contains("￥29.90"))
    }

    /** Empty and out-of-range amounts are refused with the code's dialogs; a valid one goes out after the password. */
    @Test
    fun withdrawRefusesBadAmountsThenSendsWithThePassword() {
        val w = Acct.open("withdrawal.WalletWithdrawalActivity")
        Acct.tap(w, R.id.stWithdrawal)
        assertTrue(AppHost.texts(AppHost.latestDialog()!!.window!!.decorView).contains("请输入提现金额"))
        AppHost.latestDialog()!!.dismiss()
        Acct.type(w, R.id.etMoney, "99")
        assertEquals("提现金额超限", Earn.toast())
        Earn.shows(w, "金额已经超过可提现余额")
        Acct.type(w, R.id.etMoney, "3")
        Acct.tap(w, R.id.stWithdrawal)
        assertTrue(AppHost.texts(AppHost.latestDialog()!!.window!!.decorView).any { it.startsWith("单笔提现最低5元") })
        AppHost.latestDialog()!!.dismiss()
        Acct.type(w, R.id.etMoney, "8")
        Acct.tap(w, R.id.stWithdrawal)
        assertEquals("最低提现10.0元", Earn.toast())
        assertTrue(Acct.calls("user/withdraw").isEmpty())

        Acct.type(w, R.id.etMoney, "20")
        Acct.tap(w, R.id.stWithdrawal)
        Acct.tap(Acct.dialog("WithdrawalHintDialog").findViewById(R.id.stSubmit))
        Acct.tap(Acct.dialog("WithdrawalChargeHintDialog").findViewById(R.id.stWithdrawal))
        Earn.password()
        val sent = Acct.calls("user/withdraw").single()
        assertTrue(sent.contains("money=20") && sent.contains(Earn.md5("123456")))
        val result = AppHost.follow(w)
        assertEquals(Acct.P + "withdrawal.WithdrawalResutActivity", result.javaClass.name)
        Earn.shows(result, "20元")
    }

    /** Unsigned users are sent to the payout partner's real-name page with the AES-encoded request. */
    @Test
    fun unsignedWithdrawOpensThePayoutPageWithItsEncodedRequest() {
        val w = Acct.open("withdrawal.WalletWithdrawalActivityNoGaoDeng") { putExtra(WalletWithdrawalActivity.ACTIVITY_TYPE, WalletWithdrawalActivity.TYPE_TAOBAO) }
        val sign = AppHost.latestDialog()!!
        assertTrue(AppHost.texts(sign.window!!.decorView).contains("您尚未实名签约，请前往实名后再申请提现"))
        Acct.tap(sign.findViewById(R.id.tvConfirm))
        val page: Intent = org.robolectric.Shadows.shadowOf(w).nextStartedActivity
        val url = page.getStringExtra("LOAD_URL")!!
        assertTrue(url.startsWith(HostContext.HTTP_CURRENT_GAO_DENG_H5 + "/?data="))
        assertTrue(url.endsWith("&appkey=" + GaoDengAesUtil.getBase64(GaoDengAesUtil.APP_KEY)))
        val data = url.substringAfter("data=").substringBefore("&appkey")
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(GaoDengAesUtil.APP_SECRET.toByteArray(), "AES"))
        val json = String(cipher.doFinal(Base64.decode(data, Base64.URL_SAFE)))
        assertTrue(json, json.contains("王小明") && json.contains("1101**********1234"))
        assertEquals(Acct.P.replace("module.", "") + "gaodeng.GaoDengWebViewActivity", AppHost.start<android.app.Activity>(page).get().javaClass.name)
    }

    @Test
    fun transferLooksUpTheFriendThenGivesPointsWithThePassword() {
        val give = Acct.open("withdrawal.WithdrawalEditAccountActivity")
        Acct.type(give, R.id.tvCode, "LT0001")
        Acct.tap(give, R.id.stNext)
        assertTrue(Acct.calls("user/inviterInfo").single().contains("code=LT0001"))
        Earn.shows(give, "13900139000")
        Acct.tap(give, R.id.stSubmit)
        assertTrue(Acct.calls("bill/give").isEmpty())
        Acct.type(give, R.id.etCCQ, "5")
        Acct.tap(give, R.id.stSubmit)
        Acct.tap(Acct.dialog("WithdrawaTransfersHintDialog").findViewById(R.id.stWithdrawal))
        Earn.password()
        assertTrue(Acct.calls("bill/give").single().let { it.contains("acquireUserId=10001") && it.contains("ccq=5") })
        assertEquals(android.view.View.VISIBLE, give.findViewById<android.view.View>(R.id.llTasking).visibility)
    }
}
