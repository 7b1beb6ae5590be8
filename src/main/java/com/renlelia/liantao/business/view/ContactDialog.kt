/*
 * Shows a centred, rounded dialog with a user's phone number and four actions. The number can be
 * shown as a toast, opened in the dialer, opened in the SMS composer or copied to the clipboard.
 * showDialog creates and sizes the dialog and assigns the lateinit views. initView then builds the
 * number string and wires the clicks, so it only works after showDialog. Every action except copy
 * dismisses the dialog.
 */
package com.renlelia.liantao.business.view

import android.app.Activity
import android.app.AlertDialog
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView

import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.utils.CornerUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.VerificationUtil

class ContactDialog {
    /**
     * These lateinit fields are assigned only in showDialog; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var  dialog:AlertDialog
    lateinit var  tvMobile:TextView
    lateinit var  tvDial:TextView
    lateinit var  tvSendMessage:TextView
    lateinit var  tvCopyMobile:TextView
    fun showDialog(activity: Activity,
                   data: UserBean?
    ){
        dialog = AlertDialog.Builder(
            activity,
            R.style.CommonDialog
        ).show()
        val view = LayoutInflater.from(activity).inflate(R.layout.team_contact_dialog,null)
        // White background with a 30dp corner radius.
        view.background = CornerUtils.cornerDrawable(
            android.graphics.Color.WHITE,
            SizeUtils.dp2px(30f)
        )
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window!!
        val lp = window.attributes
        window.setGravity(Gravity.CENTER)
        // Width is 80% of the screen, e.g. 1080 px gives 864 px.
        lp.width = ScreenUtils.getScreenWidth() * 8 / 10
        window.attributes = lp
        tvMobile = view.findViewById(R.id.tvMobile)
        tvDial = view.findViewById(R.id.tvDial)
        tvSendMessage = view.findViewById(R.id.tvSendMessage)
        tvCopyMobile = view.findViewById(R.id.tvCopyMobile)
        initView(data);
    }

    fun initView(data: UserBean?) {
        var mobilInfo = ""
        var areaCode= data?.areaCode
        // When VerificationUtil allows it, the area code is prefixed with a plus sign, e.g.
        // areaCode "852" and mobile "12345678" give "+85212345678". A null mobile then gives just
        // "+852", and null data gives an empty string.
        if (VerificationUtil.isShowAreaCode(areaCode) && data != null && areaCode != null) {
            mobilInfo = "+" + areaCode + (data.mobile ?: "")
        } else {
            mobilInfo = data?.mobile ?: ""
        }

        tvMobile.text = mobilInfo
        tvMobile.setOnClickListener {
            ToastUtils.showShort(mobilInfo)
            dialog.dismiss()
        }
        tvDial.setOnClickListener {
            // The dialer and SMS actions receive the same string, including any area-code prefix.
            PhoneUtils.dial(mobilInfo)
            dialog.dismiss()
        }
        tvSendMessage.setOnClickListener{
            //打开发送短信页面
            PhoneUtils.sendSms(mobilInfo,"")
            dialog.dismiss()
        }
        // Copy shows a confirmation toast and leaves the dialog open, unlike the other actions.
        tvCopyMobile.setOnClickListener {
            ClipboardUtils.copyText(mobilInfo)
            ToastUtils.showShort("复制成功")
        }
    }

}
