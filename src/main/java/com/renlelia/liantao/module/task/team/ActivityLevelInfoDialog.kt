/*
 * Shows a centered, cancelable dialog that renders a StarGradeExplainVo as the current level, the
 * next level, a reward description and a set of progress rows. onCreate sizes the window to 80% of
 * the screen width and then calls initData once to fill the inflated views. Each progress row
 * shows "current/target" and counts as complete when current is at least target. A complete row
 * makes its icon visible, and the private setTextStyle extension turns its labels bold and dark.
 * When data is null, every view keeps its inflated state.
 */
package com.renlelia.liantao.module.task.team

import android.app.AlertDialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.team.StarGradeExplainVo
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format1
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE
import com.quanetra.common.utils.SpannableStringUtil

class ActivityLevelInfoDialog(var mContext: Context, var data: StarGradeExplainVo?) :
    AlertDialog(mContext, R.style.CommonDialog) {

    /**
     * Both colors are resolved once at construction and read by setTextStyle: dark for complete
     * rows, gray for incomplete ones.
     */
    var colorBlackRes: Int = ContextCompat.getColor(mContext, R.color.color222222)
    var color555Res: Int = ContextCompat.getColor(mContext, R.color.color555555)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_activity_level_info)
        setCanceledOnTouchOutside(true)
        setCancelable(true)
        val window = window!!
        val layoutparams = window.attributes
        window.setGravity(Gravity.CENTER)
        // For example, a screen 1080 px wide gives (1080 * 0.8).toInt() = 864 px of dialog width.
        layoutparams.width = (ScreenUtils.getScreenWidth() * 0.8).toInt()
        window.attributes = layoutparams
        initData(data)
        findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            this@ActivityLevelInfoDialog.dismiss()
        }
    }

    private fun initData(data: StarGradeExplainVo?) {
        val color = ContextCompat.getColor(mContext, R.color.red)
        val colorBlack: Int = ContextCompat.getColor(mContext, R.color.color222222)
        val color555: Int = ContextCompat.getColor(mContext, R.color.color555555)
        if (data != null) {
            findViewById<TextView>(R.id.tvCurrentLevel)?.text="当前等级:" + data.currentStarExpertName
            // Equal max and current ids mean there is no next level, so the dialog shows the
            // top-level text in gray and a description of "无" instead of reward details.
            val isMax = data.maxStarExpertId == data.currentStarExpertId
            if (isMax) {
                findViewById<TextView>(R.id.tvNextLevel)?.text = SpannableStringUtil.getBuilder("下个等级:").append("已是最高等级").setForegroundColor(color555).create()
                findViewById<TextView>(R.id.tvDes).text="无"
            } else {
                findViewById<TextView>(R.id.tvNextLevel)?.text = SpannableStringUtil.getBuilder("下个等级:").append(data.nextStarExpertName.toString()).setForegroundColor(color).create()
                // The charge is parsed with toBigDecimalOrNull and moved two decimal places right
                // to become a percentage, so "0.125" becomes 12.5 before format1. An unparsable or
                // null charge passes null to format1.
                val levelDesSbn = SpannableStringUtil.getBuilder("1.首次升级到")
                    .append(data.nextStarExpertName.toString())
                    .setForegroundColor(color)
                    .append("时,获得一张").append(data.ticketName+"任务券")
                    .setForegroundColor(color)
                    .append("奖励。\n2.").append(data.nextStarExpertName.toString()).setForegroundColor(
                        color
                    ).append("每天可平分").append("${data.charge?.toBigDecimalOrNull()?.movePointRight(2).format1()}%")
                    .setForegroundColor(color)
                    .append("置换手续费奖励。")
                    .create()
                findViewById<TextView>(R.id.tvDes).text=levelDesSbn

            }

            // Null values default to 0.0. If both current and target are null, the row shows 0
            // against 0 and counts as complete, because 0.0 >= 0.0.
            findViewById<TextView>(R.id.tvBaseActivityValue).text = "${(data?.livenessBase?.toDouble() ?: 0.0).format1()}/${(data?.nextLivenessBase?.toDouble() ?: 0.0).format1()}"
            // Example: livenessBase 3 against nextLivenessBase 5 gives false, so the icon turns
            // invisible but keeps its space, and both labels use normal weight in gray.
            val baseComplete = (data?.livenessBase?.toDouble() ?: 0.0) >= (data?.nextLivenessBase?.toDouble() ?: 0.0)
            findViewById<ImageView>(R.id.ivLivess).setVisibleOrINVISIBLE(baseComplete)
            findViewById<TextView>(R.id.tvBaseActivity).setTextStyle(baseComplete)
            findViewById<TextView>(R.id.tvBaseActivityValue).setTextStyle(baseComplete)

            // 团队活跃度
            findViewById<TextView>(R.id.tvTeamActivityValue).text = "${(data?.livenessTeam?.toDouble() ?: 0.0).format1()}/${(data?.nextLivenessTeam?.toDouble() ?: 0.0).format1()}"
            val teamActivitycomplete = (data?.livenessTeam?.toDouble() ?: 0.0) >= (data?.nextLivenessTeam?.toDouble() ?: 0.0)
            findViewById<ImageView>(R.id.ivTeam).setVisibleOrINVISIBLE(teamActivitycomplete)
            findViewById<TextView>(R.id.tvTeamActivity).setTextStyle(teamActivitycomplete)
            findViewById<TextView>(R.id.tvTeamActivityValue).setTextStyle(teamActivitycomplete)

            // 有效粉丝活跃度
            findViewById<TextView>(R.id.tvFansActivityValue).text = "${(data?.validFansLivenessBase?.toDouble() ?: 0.0).format1()}/${(data?.nextValidFansLivenessBase?.toDouble() ?: 0.0).format1()}"
            val fansActivityComplete = (data?.validFansLivenessBase?.toDouble() ?: 0.0) >= (data?.nextValidFansLivenessBase?.toDouble() ?: 0.0)
            findViewById<ImageView>(R.id.ivFans).setVisibleOrINVISIBLE(fansActivityComplete)
            findViewById<TextView>(R.id.tvFansActivity).setTextStyle(fansActivityComplete)
            findViewById<TextView>(R.id.tvFansActivityValue).setTextStyle(fansActivityComplete)
            // 有效粉丝
            findViewById<TextView>(R.id.tvFansValue).text = "${(data?.validCount?.toDouble() ?: 0.0).format0()}/${(data?.nextValidCount?.toDouble() ?: 0.0).format0()}"
            // Counts go through format0 while the liveness rows use format1; the complete-or-not
            // rule is the same >= comparison.
            val fansComplete = (data?.validCount?.toDouble() ?: 0.0) >= (data?.nextValidCount?.toDouble() ?: 0.0)
            findViewById<ImageView>(R.id.ivFansValue).setVisibleOrINVISIBLE(fansComplete)
            findViewById<TextView>(R.id.tvFans).setTextStyle(fansComplete)
            findViewById<TextView>(R.id.tvFansValue).setTextStyle(fansComplete)

            //有效下级粉丝
            findViewById<LinearLayout>(R.id.llChild)?.setVisibleOrGone( (data?.nextChildUserGradeCounts?.toDouble() ?: 0.0)>0)
            // The child row appears only when its target is above zero. When the target is zero or
            // null, llChild is gone and its text, icon and style are left as inflated.
            if ((data?.nextChildUserGradeCounts?.toDouble() ?: 0.0)>0){
                findViewById<TextView>(R.id.tvChild)?.text = "${data?.childUserGradeName.orEmpty()}级任务粉丝"
                findViewById<TextView>(R.id.tvChildValue).text = "${(data?.childUserGradeCounts?.toDouble() ?: 0.0).format0()}/${(data?.nextChildUserGradeCounts?.toDouble() ?: 0.0).format0()}"
                val childComplete = (data?.childUserGradeCounts?.toDouble() ?: 0.0) >= (data?.nextChildUserGradeCounts?.toDouble() ?: 0.0)
                findViewById<ImageView>(R.id.ivChild).setVisibleOrINVISIBLE(childComplete)
                findViewById<TextView>(R.id.tvChild).setTextStyle(childComplete)
                findViewById<TextView>(R.id.tvChildValue).setTextStyle(childComplete)
            }
        }


    }

    /**
     * Applies the complete or incomplete look: bold with colorBlackRes when available, normal with
     * color555Res otherwise.
     */
    private fun TextView.setTextStyle(isAvaliable: Boolean) {
        this.typeface = Typeface.defaultFromStyle(if (isAvaliable) Typeface.BOLD else Typeface.NORMAL)
        this.setTextColor(if (isAvaliable) colorBlackRes else color555Res)
    }

}
