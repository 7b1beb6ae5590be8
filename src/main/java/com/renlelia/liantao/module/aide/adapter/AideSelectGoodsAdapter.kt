/*
 * Binds store products into rows showing the title, a rounded image and the price, and passes a
 * tap on a row's confirm view to onSelectListener with that row's product.
 */
package com.renlelia.liantao.module.aide.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImageRound

class AideSelectGoodsAdapter : BaseQuickAdapter<LtStoreProductInfo,BaseViewHolder>(R.layout.item_aide_select_goods) {

    /**
     * The JVM setter is renamed because the property setter and the explicit setOnSelectListener
     * below would otherwise compile to the same JVM signature.
     */
    @set:JvmName("setOnSelectListener0")
    var onSelectListener: ((LtStoreProductInfo) -> Unit)? = null
    fun setOnSelectListener(v: ((LtStoreProductInfo) -> Unit)?) { onSelectListener = v }

    override fun convert(helper: BaseViewHolder?, item: LtStoreProductInfo?) {
        helper?.apply {
            setText(R.id.tvTitle, item?.itemTitle)
            getImageView(R.id.ivAvatar)
                .loadImageRound(item?.listPic, 6f)
            setText(R.id.tvPrice, item?.showPriceStr())
            itemView.findViewById<TextView>(R.id.tvConfirm)
                .setOnClickListener {
                    // A null item gives no callback. The listener is read at click time, so
                    // setting it after binding still takes effect.
                    item?.let { onSelectListener?.invoke(it) }
                }
        }
    }
}
