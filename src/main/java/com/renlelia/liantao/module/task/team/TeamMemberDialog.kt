/*
 * Shows a dialog with one team member's avatar, name, registration time, earnings and grade icon,
 * all taken from the TeamMemberDetailBean given to the constructor. The views are filled in
 * onAttachedToWindow, and the close button dismisses the dialog.
 */
package com.renlelia.liantao.module.task.team

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.team.TeamMemberDetailBean
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.view.BaseDialog
import de.hdodenhof.circleimageview.CircleImageView

/**
 * 会员详情弹窗
 */
class TeamMemberDialog constructor(
    context: Context, theme: Int = R.style.BaseDialog,
    res: Int = R.layout.team_member_dialog, val teamMemberDetailInfo: TeamMemberDetailBean
) : BaseDialog(context,theme,res) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The views are filled on attach rather than in the constructor, so this repeats each time
        // the window is attached and reads the bean's current values.
        setUiBeforShow()
    }

    private fun setUiBeforShow() {
        Glide.with(context).load(teamMemberDetailInfo.userBase?.headIco).placeholder(R.drawable.ic_home_head_placeholder).into(findViewById<CircleImageView>(R.id.ivHead))
        findViewById<TextView>(R.id.tvName).text = teamMemberDetailInfo.userBase?.usernameOrMobile
        // A missing regTime becomes 0 milliseconds, which formats as the epoch start rather than
        // as empty text.
        findViewById<TextView>(R.id.tvRegisterTime).text = "注册时间:${TimeUtils.millis2String(teamMemberDetailInfo.userBase?.regTime?.toLong() ?: 0)}"
        findViewById<TextView>(R.id.tvLastMonthEarnings).text = teamMemberDetailInfo.userCommissionVo?.lastMonthTotalCommissionFee.format2() ?: "0.00"
        findViewById<TextView>(R.id.tvToTalEarnings).text = teamMemberDetailInfo.userCommissionVo?.totalCommissionFeeAll.format2() ?: "0.00"
        // Grade ids 1, 2 and 3 select drawable levels 0, 1 and 2 of the level icon; any other id
        // or null leaves the level unchanged.
        when (teamMemberDetailInfo.userBase?.userGrade?.memberGradeId) {
            1 -> findViewById<ImageView>(R.id.ivLevelIcon).drawable.level = 0
            2 -> findViewById<ImageView>(R.id.ivLevelIcon).drawable.level = 1
            3 -> findViewById<ImageView>(R.id.ivLevelIcon).drawable.level = 2
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }
}
