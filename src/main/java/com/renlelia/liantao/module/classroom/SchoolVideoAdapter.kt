/*
 * Feeds SysThzPeculiarBean items to RecyclerItemVideoHolder rows inflated from
 * list_video_item_normal, and links each holder back to this adapter before binding it.
 */
package com.renlelia.liantao.module.classroom

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean

class SchoolVideoAdapter : BaseQuickAdapter<SysThzPeculiarBean, RecyclerItemVideoHolder>(R.layout.list_video_item_normal) {

    override fun convert(helper: RecyclerItemVideoHolder, item: SysThzPeculiarBean?) {

        helper.recyclerBaseAdapter = this

        // A null item throws here.
        helper.onBind(helper.position,item!!)
    }
}
