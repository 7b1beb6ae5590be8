/*
 * Binds UserBean items into team_item_v2 rows of a BaseQuickAdapter list. Each row gets a
 * background chosen by its position among the data rows, plus name, rounded avatar, base liveness,
 * star level name, a valid-fans badge and a label for days since the last reward. Taps on tvLink
 * are registered as child clicks for the adapter's item-child listener.
 */
package com.renlelia.liantao.module.task.team

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone

class TeamAdapter : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.team_item_v2) {

    var currentIndex: Int = 0

    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        // Subtracting headerLayoutCount makes the first data row index 0, so header views do not
        // shift the first and last checks.
        val index=(helper?.adapterPosition?:0)-headerLayoutCount
        // Only the last row of a list with more than one item gets activity_03_fans_bg; a single
        // item and every other row get activity_fans_bg.
        if (mData.size == 1) {
            //只有一个时
            helper?.itemView?.setBackgroundResource(R.drawable.activity_fans_bg)
        } else if (index == 0) {
            helper?.itemView?.setBackgroundResource(R.drawable.activity_fans_bg)
        } else if (index == (mData.size - 1)) {
            helper?.itemView?.setBackgroundResource(R.drawable.activity_03_fans_bg)
        } else {
            helper?.itemView?.setBackgroundResource(R.drawable.activity_fans_bg)
        }
        helper?.setText(R.id.tvUserName, item?.usernameOrMobile)
        helper?.addOnClickListener(R.id.tvLink)
        helper?.getImageView(R.id.ivUserHead)?.loadImageRound(
            item?.headIco,
            30f,
            0,
            R.drawable.ic_home_head_placeholder
        )

        helper?.setText(
            R.id.tvItemBaseActiveDegree,
            (item?.userCcq?.livenessBase?.toDouble() ?: 0.0).format1()
        )
        helper?.setText(
            R.id.tvItemTeamActiveDegree,
            "${(item?.userGrade?.starExpert?.name ?: "")}"
        )
        helper?.getView<ImageView>(R.id.ivTaskFans)?.setVisibleOrGone(item?.isValidFans ?: false)
        // A null lastRewardTimes defaults to 10, which lands in the "超过10天" branch. For example, 0
        // gives "今天", 3 gives "3天前", and negative values also fall to else.
        val days = item?.lastRewardTimes?.toInt() ?: 10
        val day = when {
            days == 0 -> "今天"
            days in 1..9 -> ("$days" + "天前")
            else -> "超过10天"
        }
        helper?.setText(R.id.tvUserState, day)

    }


}
