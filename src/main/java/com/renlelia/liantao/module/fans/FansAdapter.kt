/*
 * Binds each UserBean to a fans_item row with the avatar, grade name, display name, fan count and
 * inviter name.
 */
package com.renlelia.liantao.module.fans

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserBean
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage

class FansAdapter:BaseQuickAdapter<UserBean,BaseViewHolder>(R.layout.fans_item) {
    override fun convert(helper: BaseViewHolder?, item: UserBean?) {
        helper?.apply {
            getImageView(R.id.ivHead).loadImage(item?.headIco, placeholder = R.drawable.ic_home_head_placeholder)
            setText(R.id.stTop, item?.userGrade?.starExpertIdName)
            setText(R.id.tvName, item?.usernameOrMobile)
            setText(R.id.tvFansCount, "粉丝数${item?.fansCount?:null}")
            // Falls back to a fixed label when the item, its inviter or the inviter's name is
            // null.
            setText(R.id.tvInviterName, "邀请人：${item?.inviter?.usernameOrMobile?:"未知"}")
        }
    }
}
