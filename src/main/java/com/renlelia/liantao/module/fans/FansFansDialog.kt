/*
 * Shows one fan's details in a dialog 60% of the screen wide, filled from the user set before
 * show(). BaseDialog inflates fans_dialog_fans through onCreateView and then calls setUiBeforShow.
 * That method binds the profile, commission and registration fields and wires the close button and
 * the two copy buttons. Views are filled once per show, so setting user afterwards changes only
 * what the copy buttons read.
 */
package com.renlelia.liantao.module.fans

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserAndOrderInfoVo
import com.renlelia.liantao.business.util.ClipboardUtils
import com.quanetra.common.extension.loadImage

import de.hdodenhof.circleimageview.CircleImageView

@SuppressLint("SetTextI18n")
class FansFansDialog(context: Context) : BaseDialog<FansFansDialog>(context) {

    /**
     * The JVM name keeps the generated setter from clashing with the JVM signature of the setUser
     * function below.
     */
    @set:JvmName("setUser0")
    var user: UserAndOrderInfoVo? = null
    fun setUser(v: UserAndOrderInfoVo?) { user = v }
    var isShowFansCount: Boolean = true
    /**
     * Renamed for the same reason, since isShowFansCount already generates setShowFansCount.
     */
    @set:JvmName("setShowFansCount0") var showFansCount: Boolean get() = isShowFansCount; set(v) { isShowFansCount = v }

    override fun setUiBeforShow() {
        widthScale(0.6F)
        findViewById<CircleImageView>(R.id.ivHead).loadImage(user?.userBase?.headIco, placeholder = R.drawable.ic_home_head_placeholder)
        findViewById<TextView>(R.id.tvName).text = user?.userBase?.usernameOrMobile
        findViewById<TextView>(R.id.tvInviteCode).text = user?.userBase?.inviteCode
        findViewById<TextView>(R.id.tvWechatAccount).text = user?.userBase?.wxAccount
        findViewById<TextView>(R.id.tvLastMoon).text = user?.lastMonthTotalCommissionFee.toString()
        findViewById<TextView>(R.id.tvTotal).text = user?.totalCommissionFeeAll.toString()
        // A missing registration time becomes 0 ms, the epoch, instead of failing.
        findViewById<TextView>(R.id.tvCreateTime).text = TimeUtils.millis2String(user?.userBase?.regTime?.toLong() ?: 0L)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.ivCopy).setOnClickListener {
            // Read at click time, and a null or empty code shows a toast and leaves the clipboard
            // unchanged.
            val inviteCode = user?.userBase?.inviteCode
            if (inviteCode.isNullOrEmpty()) {
                ToastUtils.showShort("没有邀请码")
            } else {
                ClipboardUtils.copyText(inviteCode)
                ToastUtils.showShort("复制邀请码")
            }
        }
        findViewById<ImageView>(R.id.ivCopyWechat).setOnClickListener {
            val wxAccount = user?.userBase?.wxAccount
            if (wxAccount.isNullOrEmpty()) {
                ToastUtils.showShort("未填写微信")
            } else {
                ClipboardUtils.copyText(wxAccount)
                ToastUtils.showShort("复制微信")
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        // With a null root the inflated layout gets no parent layout params, and the dialog's
        // width comes from widthScale.
        return LayoutInflater.from(context).inflate(R.layout.fans_dialog_fans, null, false)
    }

}
