/*
 * Binds group member records into list cells, each narrowed to one sixth of the screen width, that
 * show a circular avatar plus a reward badge for a member, or a placeholder image for a null slot.
 * The library calls onCreateDefViewHolder once per new holder to fix the width, then calls convert
 * for each position to switch the three views.
 */
package com.renlelia.liantao.module.verify.adapter

import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.GroupMemberData
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadCircleAvatar

/**
 * Description:社团成员适配器<br>
 */
class GroupMemberAdapter :
    BaseQuickAdapter<GroupMemberData, BaseViewHolder>(R.layout.item_group_member) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val baseViewHolder: BaseViewHolder = super.onCreateDefViewHolder(parent, viewType)
        // Integer division, so on a 1080-pixel-wide screen each cell is 180 px wide and any
        // remainder is dropped.
        val width = ScreenUtils.getScreenWidth() / 6
        // The params are used without a null check, so this relies on the inflated item view
        // already carrying layout params.
        val layoutParams = baseViewHolder.itemView.layoutParams
        layoutParams.width = width
        // Assigning the params back makes the view request a new layout with the changed width.
        baseViewHolder.itemView.layoutParams = layoutParams
        return baseViewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: GroupMemberData?) {
        helper?.run {
            // A null item is drawn as an empty slot: only ivNull is visible.
            if (item == null) {
                setVisible(R.id.ivNull, true)
                setVisible(R.id.ivHead, false)
                setVisible(R.id.tvWinner, false)
            } else {
                setVisible(R.id.ivHead, true)
                setVisible(R.id.ivNull, false)
                // isReward is nullable, and both null and false hide the badge.
                setVisible(R.id.tvWinner, item.isReward == true)
                val ivHead = getImageView(R.id.ivHead)
                // The launcher icon is shown while headIco loads and used again when headIco is
                // null.
                ivHead.loadCircleAvatar(
                    item.headIco,
                    placeHolder = R.mipmap.ic_launcher,
                    fallback = R.mipmap.ic_launcher
                )
            }
        }
    }
}
