package com.renlelia.liantao.jobs

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.renlelia.liantao.R
import com.renlelia.liantao.host.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import com.renlelia.liantao.host.AppHostRunner

@RunWith(AppHostRunner::class)
@Config(qualifiers = "h2000dp")
class TeamTest {
    @Before
    fun setUp() = Acct.fresh(loggedIn = true)

    @Test
    fun teamListsMembersAndShowsAMembersDetail() {
        val team = Acct.open("task.team.TeamActivity")
        assertTrue(Acct.calls("team/home").isNotEmpty() && Acct.calls("team/member").isNotEmpty())
        Earn.shows(team, "小红", "阿强", "1.250000", "0.800000")
        Acct.tapText(team, "小红")
        assertTrue(Acct.calls("team/memberDetailInfo").single().contains("20001"))
        Earn.shows(Acct.dialog("TeamMemberDialog"), "小红")
    }

    /** The level explanation shows the served fee share, 0.07, as a percentage with one decimal. */
    @Test
    fun levelExplanationShowsTheFeeShareAsAPercentage() {
        Acct.tap(Acct.open("task.team.TeamActivity"), R.id.ivTip)
        val texts = Acct.texts(Acct.dialog("ActivityLevelInfoDialog"))
        assertTrue(texts.toString(), texts.any { it.contains("每天可平分7.0%置换") })
    }

    /** Team search refuses an empty keyword before asking the server; fans search sends it as it is. */
    @Test
    fun searchesHandleAnEmptyKeywordAsTheCodeDoes() {
        val search = Acct.open("task.team.TeamSearchActivity")
        Acct.tap(search, R.id.tvSearch)
        assertEquals("请输入搜索内容", Earn.toast())
        assertTrue(Acct.calls("fans/search").isEmpty())
        Acct.type(search, R.id.etKeyWord, "小红")
        Acct.tap(search, R.id.tvSearch)
        assertTrue(Acct.calls("fans/search").single().contains("keyword=小红"))
        Earn.shows(search, "小红")

        val fans = Acct.open("fans.FansSearchActivity")
        assertTrue(Acct.calls("fans/search").last().contains("username="))
        Earn.shows(fans, "阿强")
    }

    @Test
    fun fansShowPotentialDirectAndIndirectFans() {
        val fans = Acct.open("fans.FansActivity")
        assertTrue(Acct.calls("fans/home").isNotEmpty())
        Earn.shows(fans, "阿强")
        Acct.tapText(fans, "直邀")
        Earn.shows(fans, "小红")
        Acct.tapText(fans, "小红")
        assertTrue(Acct.calls("fans/user/order/info").single().contains("userId=20001"))
        assertTrue(Acct.texts(Acct.dialog("FansFansDialog")).contains("LT20001"))
        Acct.dialog("FansFansDialog").dismiss()
        Acct.tapText(fans, "推荐")
        assertTrue(Acct.calls("fans/no/directly").isNotEmpty())
        Earn.shows(fans, "小红的好友")
    }

    /** Invite shows the code; removing the WeChat account in the team QR screen brings back the bind step. */
    @Test
    fun inviteCopiesTheCodeAndBindsWechatAfterTheQrCodeIsRemoved() {
        val invite = Acct.open("invit.InviteActivity")
        Earn.shows(invite, "LT8888")
        assertEquals(View.GONE, invite.findViewById<View>(R.id.llWechatArea).visibility)
        Acct.tap(invite, R.id.tvCopy)
        val clip = invite.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("LT8888", clip.primaryClip!!.getItemAt(0).text.toString())

        val qr = Acct.open("security.SecurityTeamActivity")
        Acct.tap(qr, R.id.stSubmit)
        assertTrue(Acct.calls("user/team/qr/code").single().let { it.contains("wxAccount=liantao_xm") && it.contains("qrcode.png") })
        assertEquals("提交成功", Earn.toast())
        val again = Acct.open("security.SecurityTeamActivity")
        Acct.type(again, R.id.etAccount, "")
        Acct.tap(again, R.id.stSubmit)
        assertEquals("请输入微信账号", Earn.toast())
        Acct.tap(again, R.id.tvRemove)

        val v2 = Acct.open("invit.InviteActivityv2")
        assertEquals(View.VISIBLE, v2.findViewById<View>(R.id.llWechatArea).visibility)
        Acct.tap(v2, R.id.stWechat)
        val bind = Acct.dialog("InviteBindWechatDialog")
        bind.findViewById<android.widget.EditText>(R.id.etWechat).setText("xm_new")
        Acct.tap(bind.findViewById(R.id.stSubmit))
        assertTrue(Acct.calls("user/team/qr/code").last().contains("wxAccount=xm_new"))
        assertEquals(View.GONE, v2.findViewById<View>(R.id.llWechatArea).visibility)
    }
}
