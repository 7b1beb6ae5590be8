/*
 * Shows a dialog with an inviter's avatar, name and mobile number, plus buttons to copy the number
 * or close. Call setInviter before showing, because setUiBeforShow reads mInviter only when the
 * dialog is being shown. If the inviter is null or has no mobile, the avatar falls back to the
 * placeholder and the number line reads "未填写". The mobile line is one spannable string: a grey
 * label followed by dark value text.
 */
package com.renlelia.liantao.module.fans

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.VerificationUtil
import com.quanetra.common.extension.getColorEx
import com.quanetra.common.utils.SpannableStringUtil

import de.hdodenhof.circleimageview.CircleImageView
import kotlinx.android.synthetic.main.fans_dialog_inviter.*

class FansInviterDialog(context: Context) : BaseDialog<FansInviterDialog>(context) {
    // Set through the chained setInviter and read each time the UI is filled in; null is allowed.
    private var mInviter: UserBean? = null

    override fun setUiBeforShow() {
        // The dialog takes 85% of the screen width.
        widthScale(0.85f)

        Glide.with(context)
                .load(mInviter?.headIco)
                .placeholder(R.drawable.ic_home_head_placeholder)
                .into(findViewById<CircleImageView>(R.id.ivHead))

        findViewById<TextView>(R.id.tvName).text = mInviter?.usernameOrMobile

        val builder = SpannableStringUtil.getBuilder("手机号：")
                .setForegroundColor(tvMobile.getColorEx(R.color.color999999))
        // Both null and "" count as missing, so either one gives the dark placeholder text instead
        // of digits.
        if (mInviter?.mobile.isNullOrEmpty()) {
            builder.append("未填写").setForegroundColor(tvMobile.getColorEx(R.color.color222222))
        } else {
            // The area code is shown, with a "+" prefix, only when VerificationUtil accepts it;
            // otherwise the bare number is shown.
            if (VerificationUtil.isShowAreaCode(mInviter?.areaCode.toString())) {
                mInviter?.areaCode?.toString()?.let {
                    builder.append("+$it").setForegroundColor(tvMobile.getColorEx(R.color.color222222))
                }
            }
            mInviter?.mobile?.toString()?.let {
                builder.append(it).setForegroundColor(tvMobile.getColorEx(R.color.color222222))
            }
        }
        tvMobile.text = builder.create()

        findViewById<ImageView>(R.id.ivCopy).setOnClickListener {
            // Repeats the empty-mobile check so the click handler never copies an absent number
            // and shows a hint instead.
            if (mInviter?.mobile.isNullOrEmpty()) {
                ToastUtils.showShort("未填写手机号")
            } else {
                ClipboardUtils.copyText(mInviter?.mobile.toString())
                ToastUtils.showShort("复制成功")
            }
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.fans_dialog_inviter, null)
    }

    // Returns this so it can be chained with show(); calling it after the dialog is shown does not
    // refresh the views.
    fun setInviter(inviter: UserBean?): FansInviterDialog {
        this.mInviter = inviter
        return this
    }
}
