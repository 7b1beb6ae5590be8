/*
 * Binds one icon cell of a home feature grid: the image at linkPath with a placeholder, the
 * linkName text, and a tap handler on the cell area that passes the bound HomeLinksBean to
 * callBack. A null holder or item leaves the cell untouched.
 */
package com.renlelia.liantao.module.home.adapter

import android.app.Activity
import android.widget.LinearLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeLinksBean
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage

class FeaturedIconItemAdapter(
    var activity: Activity,
    var callBack: (HomeLinksBean) -> Unit
) :
    BaseQuickAdapter<HomeLinksBean, BaseViewHolder>(R.layout.home_feature_icon_area_item) {

    override fun convert(helper: BaseViewHolder?, item: HomeLinksBean?) {
        if (helper == null || item == null) return

        val imageView = helper.getImageView(R.id.ivIconImg)
        imageView.loadImage(
            item.linkPath,
            placeHolder = R.drawable.home_gd_02_placeholder
        )

        helper.setText(R.id.tvIconName, item.linkName)
        // The listener is replaced on every bind, so a recycled cell always reports the item it
        // currently shows.
        helper.getView<LinearLayout>(R.id.llIcon1Area).setOnClickListener {
            callBack.invoke(item)
        }


    }
}
