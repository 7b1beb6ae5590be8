/*
 * Shows a list of image URLs, one per row, loading each as a bitmap with Glide. The same
 * placeholder drawable is used while loading and when loading fails, so a row never stays blank.
 */
package com.renlelia.liantao.module.store2.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R

/**
 * 小店：图文详情适配器
 */
class LtStoreDetailImageAdapter @JvmOverloads constructor(dataList: ArrayList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_store_detail_image, dataList) {
    override fun convert(helper: BaseViewHolder?, item: String?) {
        Glide.with(mContext).asBitmap()
                .placeholder(R.drawable.goods_gd_placeholder)
                .error(R.drawable.goods_gd_placeholder)
                .load(item)
                .into(helper?.getView<ImageView>(R.id.iv)!!)
    }

}
