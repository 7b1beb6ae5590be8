package com.renlelia.liantao.module.setting

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.blankj.utilcode.util.ToastUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.userViewModel
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.network.THZRequest

/** Edits the user name through POST /user/update/nickname, then refreshes the user. */
class ModifyNicknameActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initToolbar("修改昵称")
        val input = EditText(this).apply { hint = "请输入昵称"; setText(UserManager.user?.userBase?.username) }
        val save = Button(this).apply { text = "保存" }
        save.setOnClickListener {
            val name = input.text.toString().trim()
            if (name.isEmpty()) ToastUtils.showShort("请输入昵称")
            else buildRequest("/user/update/nickname").apply { addParam("username", name); executePostRequest() }
        }
        findViewById<FrameLayout>(R.id.layout_content)?.addView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(input)
            addView(save)
        })
    }

    override fun onResponseSuccess(request: THZRequest, model: Response) {
        super.onResponseSuccess(request, model)
        if (request.matchPost("/user/update/nickname")) {
            ToastUtils.showShort("修改成功")
            userViewModel.updateUserBean()
            finish()
        }
    }
}
