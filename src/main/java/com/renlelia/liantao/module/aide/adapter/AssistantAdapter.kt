/*
 * Binds assistant entries into rows with a name and a circular avatar; taps on the pass and delete
 * views go to the adapter's child-click listener.
 */
package com.renlelia.liantao.module.aide.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.aide.AssistantBean
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadCircleAvatar

class AssistantAdapter : BaseQuickAdapter<AssistantBean,BaseViewHolder>(R.layout.item_assistant) {

    override fun convert(helper: BaseViewHolder?, item: AssistantBean?) {
        // A null item leaves the recycled row's views as they were.
        item?.let {
            helper?.apply {
                setText(R.id.tvName,it.username)
                getImageView(R.id.ivAvatar)
                    .loadCircleAvatar(it.headIco,R.mipmap.ic_launcher,R.mipmap.ic_launcher)
                addOnClickListener(R.id.tvPass)
                addOnClickListener(R.id.btnDelete)
                // The pass control is shown only when state is 0 and hidden for any other state,
                // while delete stays clickable on every row.
                setVisible( R.id.tvPass,it.state==0)
            }
        }

    }
}
