/*
 * Binds one video or news row inside the feed's featured card with its icon, name and remark. The
 * watch button is only registered here; DiscoverNewAdapter's child-click listener handles the tap.
 */
package com.renlelia.liantao.module.home.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrINVISIBLE

class DiscoverNewVideoAdapter : BaseQuickAdapter<ConfigData, BaseViewHolder>(R.layout.item_discover_new_video) {
    override fun convert(helper: BaseViewHolder?, item: ConfigData?) {
        helper?.apply {
            addOnClickListener(R.id.ivWatch)
            item?.run {
                picUrl?.apply {
                    getImageView(R.id.ivIcon).loadImage(picUrl)
                }
                setText(R.id.tvTitle, name)
                setText(R.id.tvRemark, remark)
            }

            val spilt = getView<View>(R.id.spilt)
            // The separator is made invisible on the final position but keeps its space: with 3
            // items, position 2 equals itemCount - 1, so it is hidden.
            spilt.setVisibleOrINVISIBLE(itemCount - 1 != helper.layoutPosition)

        }
    }
}
