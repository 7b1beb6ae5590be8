/*
 * Lists ConfigData entries as full-width image banners whose height follows the screen width,
 * loading each picUrl with the same placeholder for loading and error, and sends the tapped entry
 * to callback.
 */
package com.renlelia.liantao.module.home.adapter

import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.ConfigData
import com.quanetra.common.extension.loadImage

open class FindAdapter(
    var callback: (ConfigData) -> Unit
) : BaseQuickAdapter<ConfigData, BaseViewHolder>(R.layout.item_find) {

    var screenWidth = ScreenUtils.getScreenWidth()
    /**
     * Computed once when the adapter is built, in whole pixels, multiplying before dividing: a
     * 1080 px screen with 24 dp as 72 px gives (1080 - 72) * 120 / 350 = 345.
     */
    var height = (screenWidth - SizeUtils.dp2px(24f)) * 120 / 350

    override fun convert(helper: BaseViewHolder?, item: ConfigData) {
        if (helper == null) return
        val imgView: ImageView = helper.getView(R.id.ivAdImage)
        imgView.layoutParams.height = height
        imgView.loadImage(
            item.picUrl,
            R.drawable.goods_gd_placeholder,
            R.drawable.goods_gd_placeholder
        )

        helper.addOnClickListener(R.id.ivAdImage)
        imgView.setOnClickListener {
            callback.invoke(item)
        }

    }

}
