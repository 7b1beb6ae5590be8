/*
 * Binds each UserBean to a search_team_item row, showing its name or mobile, a rounded avatar, its
 * star-expert grade, its base liveness and how recently it was rewarded. The tvLink view is
 * registered as a child click, so the owner handles taps through the adapter's child-click
 * listener. That link is hidden for users whose parentId matches the signed-in user's id.
 */
package com.renlelia.liantao.module.task.team

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.module.UserManager
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone

class TeamSearchAdapter :
        BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.search_team_item) {
    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        val position = helper?.adapterPosition
        val count = this.headerLayoutCount

        helper?.setText(R.id.tvPhone, item?.usernameOrMobile)



        helper?.addOnClickListener(R.id.tvLink)
        helper?.getImageView(R.id.ivHead)?.loadImageRound(item?.headIco, 30f,0,R.drawable.ic_home_head_placeholder)
        // An empty string is shown when any part of the grade chain is null.
        helper?.setText(R.id.tvItemTeamActiveDegree, item?.userGrade?.starExpert?.name ?: "")
        //基础活跃值
        helper?.setText(R.id.tvItemBaseActiveDegree, format1(item?.userCcq?.livenessBase?.toDouble() ?: 0.0))
        this.logd(item?.parentId.toString() + "  " + UserManager.user?.userBase?.userId)
        // Kotlin equality treats two nulls as equal, so a missing parentId with no signed-in user
        // also hides the link.
        helper?.setGone(R.id.tvLink,item?.parentId==UserManager.user?.userBase?.userId)
        helper?.getView<ImageView>(R.id.ivTaskFans)?.setVisibleOrGone(item?.isValidFans?:false)
        // A missing value defaults to 10, which lands in the else branch; for example 3 gives
        // "3天前", and 10 or any negative value gives "超过10天".
        val lastRewardTimes = item?.lastRewardTimes?.toInt()?:10
        val lastRewardTimesString = when (lastRewardTimes) {
            0 -> "今天"
            in 1..9 -> (lastRewardTimes.toString() + "天前")
            else -> "超过10天"
        }
        helper?.setText(R.id.tvUserState,lastRewardTimesString)
    }
}
