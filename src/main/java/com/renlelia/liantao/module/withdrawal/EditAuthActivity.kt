/*
 * Lets the user edit the real name and ID card number tied to a withdrawal account, then submit
 * them. actionStart passes a SignInfoBean and a WithdrawHomeBean as serializable extras. onCreate
 * fills the two fields from the first bean and keeps the second so its account can be sent. The
 * confirm button checks the input before postAuthInfo posts to /bill/editAliPayInfo. Every
 * response callback dismisses the loading bar that postAuthInfo shows, and only a matching success
 * shows a toast and closes the screen.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.store.SignInfoBean
import com.renlelia.liantao.business.model.user.WithdrawHomeBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ToastUtil
import kotlinx.android.synthetic.main.activity_edit_auth.*

//
// 修改实名信息界面
//
class EditAuthActivity : THZBaseActivity() {

    companion object {
        /**
         * Either bean may be null, and the extras are read back under the same keys "bean" and
         * "aliInfo".
         */
        fun actionStart(context: Context, signInfoBean: SignInfoBean?, aliInfoBean: WithdrawHomeBean?) {
            context.startActivity(Intent(context, EditAuthActivity::class.java)
                    .putExtra("bean", signInfoBean)
                    .putExtra("aliInfo", aliInfoBean))
        }
    }

    // Set only when the "aliInfo" extra is present; postAuthInfo reads its account.
    private var mAliInfoBean: WithdrawHomeBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_auth)

        // 初始化 toolbar
        initToolbar("实名信息")

        // 状态栏浅色模式
        BarUtils.setStatusBarLightMode(this, true)

        val bean = intent?.getSerializableExtra("bean")
        bean?.let {
            (it as SignInfoBean).run {
                etName.setText(realName)
                etIdCard.setText(cardId)
            }
        }

        val aliInfo = intent?.getSerializableExtra("aliInfo")
        aliInfo?.let {
            mAliInfoBean = aliInfo as WithdrawHomeBean
        }

        tipName.text = "真实姓名"

        tipEdit.setVisibleOrGone(false)
        ivDelId.setVisibleOrGone(true)
        ivDelName.setVisibleOrGone(true)

        initEvent()
    }

    private fun initEvent() {
        ivDelName.setOnClickListener { etName.text.clear() }
        ivDelId.setOnClickListener { etIdCard.text.clear() }
        tvConfirm.setOnClickListener {

            // Checks run in order and stop at the first failure: empty name, empty ID, then
            // length. For example, a 17-character ID fails only the length check.
            if (etName.text.length == 0) {
                ToastUtil.showToast(this, "请输入名字")
                return@setOnClickListener
            }

            if (etIdCard.text.length == 0) {
                ToastUtil.showToast(this, "请输入身份证号码")
                return@setOnClickListener
            }

            // Only the length is checked, so any 15- or 18-character text passes.
            if (etIdCard.text.toString().length != 15
                    && etIdCard.text.toString().length != 18) {
                ToastUtil.showToast(this, "身份证号码不正确")
                return@setOnClickListener
            }

            postAuthInfo()
        }
    }

    // 执行修改实名认证信息请求
    // realName : 姓名
    // cardId : 身份证号码
    private fun postAuthInfo() {
        showLoadingBar()
        buildRequest("/bill/editAliPayInfo").apply {
            // The account param is left out when the bean, its userAlipay or the account is null.
            this@EditAuthActivity.mAliInfoBean?.userAlipay?.account?.let {
                addParam("account", it)
            }
            addParam("cardId", etIdCard.text.toString())
            addParam("realName", etName.text.toString())
            executePostRequest()
        }
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        dismissLoadingBar()
        when {
            // Only the edit request is matched here; a success for any other path just dismisses
            // the loading bar.
            request.matchPost("/bill/editAliPayInfo") -> {
                ToastUtil.showToast(this, "提交成功")
                finish()
            }
        }
    }

    // After a failure the screen stays open with its input, so the user can confirm again.
    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        dismissLoadingBar()
    }

    override fun onError(request: THZRequest?, e: java.lang.Exception?) {
        super.onError(request, e)
        dismissLoadingBar()
    }
}
