/*
 * Collects an inviter's code or mobile number, looks the inviter up, and binds the signed-in
 * account to that inviter. Input arrives by typing, from the clipboard at start, or from a QR scan
 * result, and each plausible value sends a GET to /user/inviterInfo. A successful lookup fills the
 * inviter card through showInviterInfo and stores inviterCode. tvNext posts that stored code to
 * /user/binvite, and a successful bind logs the user in and may offer BindWechatDialog. Leaving
 * through the close icon or the back button logs the user out.
 */
package com.renlelia.liantao.module.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.constraint.ConstraintLayout
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.WeiXinApi
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.login.LoginResultBean
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.URLParser
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import de.hdodenhof.circleimageview.CircleImageView

class BindInviteActivity : THZBaseActivity() {
    companion object {
        /**
         * Request code handed to the QR scanner; onActivityResult acts only on results carrying
         * this value.
         */
        const val REQUESTCODE = 100
    }

    /**
     * Code from the last successful lookup, not the raw text, so a typed mobile number is bound
     * through its inviter's code; stays empty until a lookup succeeds and is not cleared when the
     * input later becomes invalid, while tvNext is disabled instead.
     */
    private var inviterCode = ""

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_invite)
        setStatusBarTranslucent()
        // Every edit re-checks the whole text: 8 characters or a simple mobile number fires a
        // lookup, anything else resets the card; e.g. "1234567" resets, typing one more digit
        // sends the request.
        findViewById<EditText>(R.id.etInvite).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val invite_id = s.toString()
                findViewById<ImageView>(R.id.ivClearEdit).setVisibleOrGone(!invite_id.isNullOrEmpty())
                if (invite_id.length == 8 || invite_id.length == 8) {
                    getInviteinfo(invite_id)
                } else if (RegexUtils.isMobileSimple(invite_id)) {
                    getInviteinfo(invite_id)
                } else {
                    this@BindInviteActivity.showInviterInfo(null)
                }
            }


            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // The scan result comes back through onActivityResult with REQUESTCODE.
        findViewById<ImageView>(R.id.ivQCode).setOnClickListener {
            ActivityHelper.openQRCodeActivity(this, REQUESTCODE)
        }
        findViewById<TextView>(R.id.tvNext).setOnClickListener {
            bindInvite(inviterCode)
        }
        findViewById<TextView>(R.id.tvInvitationStrategy).setOnClickListener {
            ActivityHelper.openInvitationStrategyActivity(it.context)
        }
        findViewById<TextView>(R.id.tvUserAgreement).setOnClickListener {
            ActivityHelper.openUuserAgreement(it.context)

        }
        findViewById<TextView>(R.id.tvPolicy).setOnClickListener {
            ActivityHelper.openPolicy(it.context)

        }
        findViewById<ImageView>(R.id.ivClearEdit).setOnClickListener {
            findViewById<EditText>(R.id.etInvite).setText("")
        }
        // Same logout-then-leave behaviour as onBackPressed.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            UserManager.logout()
            finish()
        }
        // Only a clip of exactly eight digits or a simple mobile number is used; setText also
        // fires the watcher above, so the lookup can be requested from both paths.
        val clipText = ClipboardUtils.getText()
        val clip = clipText?.toString() ?: ""
        if (RegexUtils.isMatch("^\\d{8}$", clip) || RegexUtils.isMobileSimple(clip)) {
            findViewById<EditText>(R.id.etInvite).setText(clip)
            getInviteinfo(clip)
        }
        findViewById<TextView>(R.id.tvDirectRegister).setOnClickListener {
            // Binds with a fixed code, skipping the lookup, but bindInvite still demands the
            // agreement checkbox.
            bindInvite("37409749")
        }
    }

    /**
     * The response is handled asynchronously in onResponseSuccess or onRequestFailed, matched by
     * this path; empty input only shows a toast.
     */
    private fun getInviteinfo(invite_id: String) {
        if (!invite_id.isNullOrEmpty()) {
            val request = buildRequest("/user/inviterInfo")
            request.addParam("code", invite_id)
            request.executeRequest("get")
        } else {
            ToastUtils.showShort("邀请码或手机号码不能为空")
        }
    }

    /**
     * The agreement checkbox is checked first, so an unticked box blocks binding even with a valid
     * code; an empty code then shows a toast instead of posting.
     */
    private fun bindInvite(invite_id: String) {
        val isAgree = findViewById<CheckBox>(R.id.cb_check).isChecked
        if (!isAgree) {
            ToastUtils.showShort("请先阅读并勾选同意《用户协议》和《隐私政策》")
            return
        }
        if (!invite_id.isNullOrEmpty()) {
            val request = buildRequest("/user/binvite")
            request.addParam("inviteCode", invite_id)
            request.executeRequest("post")
        } else {
            ToastUtils.showShort("邀请码或手机号码不能为空")
        }
    }

    /**
     * Dispatches on method and path: a lookup renders the inviter, a bind stores the login result
     * and uploads the push token, and when LoginCheckUtil.checkLogin returns true offers the
     * dialog whose bind button sets WX_CURRENT_INTENT before calling wxAuth.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if (request.matchGet("/user/inviterInfo")) {
            showInviterInfo(response.parseObject(UserBean::class.java))
        } else if (request.matchPost("/user/binvite")) {
            val loginResult = response.parseObject(LoginResultBean::class.java)
            UserManager.login(loginResult)
            UserViewModel.upJpushToken(this)
            if (LoginCheckUtil.checkLogin(this, loginResult)) {
                BindWechatDialog(this).apply {
                    onClickListener = {
                        WeiXinApi.WX_CURRENT_INTENT = "BINd"
                        WeiXinApi.wxAuth("snsapi_login,snsapi_userinfo", "com.renlelia.liantao")
                    }
                }.show()
            }
        }
    }

    /**
     * Null disables tvNext and hides the inviter card behind the strategy link; a user enables
     * tvNext, fills avatar and name, and becomes the source of inviterCode.
     */
    private fun showInviterInfo(inviteUser: UserBean?) {
        if (inviteUser == null) {
            findViewById<TextView>(R.id.tvNext).isEnabled = false
            findViewById<TextView>(R.id.tvNext).text = "请输入正确的邀请码"
            findViewById<TextView>(R.id.tvInvitationStrategy).setVisibleOrGone(true)
            findViewById<ConstraintLayout>(R.id.csInviterInfoArea).setVisibleOrGone(false)
        } else {
            findViewById<TextView>(R.id.tvNext).isEnabled = true
            findViewById<TextView>(R.id.tvNext).text = "完成"
            findViewById<TextView>(R.id.tvInvitationStrategy).setVisibleOrGone(false)
            findViewById<ConstraintLayout>(R.id.csInviterInfoArea).setVisibleOrGone(true)
            findViewById<CircleImageView>(R.id.ivHead).loadImage(inviteUser.headIco, defaultResId = R.drawable.ic_home_head_placeholder)
            findViewById<TextView>(R.id.tvName).text = inviteUser.usernameOrMobile
            inviterCode = inviteUser.inviteCode
        }

    }

    /**
     * Lookup failures skip the base handling, so partial or unknown codes produce no error and the
     * screen keeps its current state; every other failure goes to the base class.
     */
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        if (request == null || !request.matchGet("/user/inviterInfo")) {
            super.onRequestFailed(request, rep)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK && data != null) {
            // The scanned URL is read from the "data" extra and its incode parameter must be
            // exactly eight digits; setText then triggers the watcher's lookup.
            val url = data.getStringExtra("data")
            val code = URLParser.getParamByUrl(url, "incode")
            if (RegexUtils.isMatch("^\\d{8}$", code)) {
                findViewById<EditText>(R.id.etInvite).setText(code)
            } else {
                ToastUtils.showShort("无效")
            }
        }
    }


    override fun onBackPressed() {
        UserManager.logout()
        super.onBackPressed()
    }

    /**
     * On a message with what == 1, re-reads the field and looks up its text only when it is 8
     * characters long.
     */
    inner class InviteInfoHandler : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1) {
                val invite_id = findViewById<EditText>(R.id.etInvite).getTextStr()
                if (invite_id.length == 8 || invite_id.length == 8) {
                    getInviteinfo(invite_id)
                }
            }
        }
    }

    private var mHandle = InviteInfoHandler()

    override fun interceptByDestroy(request: THZRequest, response: Response): Boolean {
        // Answers false for every request and response.
        return false
    }
}
