/*
 * Binds the shop owner's product list rows: cover, title, a type icon or a price depending on item
 * type, a listing-status switch, and a bottom divider. Edit, switch, delete and detail taps go
 * through the adapter's child click listeners, so the host decides what each one does.
 */
package com.renlelia.liantao.module.store2.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.setVisibleOrINVISIBLE

class LtStoreOnTheShelfProductAdapter : BaseQuickAdapter<LtStoreProductInfo, BaseViewHolder>(R.layout.item_ltstore_on_the_shelf_product_info) {
    override fun convert(helper: BaseViewHolder?, item: LtStoreProductInfo?) {
        val position = helper?.adapterPosition ?: 0
        // Header views shift adapter positions, so subtracting the header count gives the index
        // into mData. For example, with one header, adapter position 3 is item index 2.
        val index = position - headerLayoutCount

        // Lazy, so the string resource is read only when a price is actually shown.
        val rmbSymbol by lazy {
            mContext.resources.getString(R.string.rmb_symbol)
        }

        // A single item is also the last one, so both of the first two branches turn the divider
        // off.
        if (mData.size == 1) {
            //没有其他商品，锁定不显示底部线
            helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(false)
        } else if (index == mData.size - 1) {
            //已到达最后，锁定不显示底部线
            helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(false)
        } else {
            helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(true)
        }

        helper?.run {
            getView<ImageView>(R.id.ivCover).loadImageRound(item?.listPic, 6f, R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder)
            setText(R.id.tvProductName, item?.itemTitle)
            // The icon is switched on only for type "2" and the price only for type "1". Any other
            // type, or a null item, leaves both off.
            val ivItemType = getView<ImageView>(R.id.itemType)
            if (ivItemType != null) {
                ivItemType.setVisibleOrGone(item?.itemType == "2")
            }
            val tvPrice = getView<TextView>(R.id.tvPrice)
            if (tvPrice != null) {
                tvPrice.setVisibleOrGone(item?.itemType == "1")
            }
            if (item?.itemType == "1" && tvPrice != null) {
                tvPrice.setText("${rmbSymbol}${item.showPriceStr()}")
            }

            val ivToggle = getView<ImageView>(R.id.ivToggle)
            // Only "1" counts as listed. Any other value, including a null item, shows the off
            // switch and the unlisted text.
            if (item?.isMarketable() == "1") {
                ivToggle?.setImageResource(R.mipmap.button_switch_p)   // 上架状态图
                setText(R.id.tvStatus, "上架中")
            } else {
                ivToggle?.setImageResource(R.mipmap.button_switch_n) // 下架状态图
                setText(R.id.tvStatus, "下架")
            }

            addOnClickListener(R.id.svEdit)
            addOnClickListener(R.id.ivToggle)
            addOnClickListener(R.id.svDel)
            addOnClickListener(R.id.svDetail)
        }
    }
}
