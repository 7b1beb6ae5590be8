/*
 * Binds store product rows. Depending on adapterType, each row shows either a pending-review
 * status (type 1) or a bold total sales count (type 2). The cover, title, item-type icon and price
 * are shown for both types. The price appears only for itemType "1" and the icon only for itemType
 * "2". The bottom divider is hidden on the last data row.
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
import com.quanetra.common.utils.SpannableStringUtil

class LtStoreCommonProductAdapter() : BaseQuickAdapter<LtStoreProductInfo, BaseViewHolder>(R.layout.item_ltstore_pending_review) {

    @set:JvmName("setAdapterType0")
    var adapterType : Int = 1
    fun setAdapterType(v: Int) { adapterType = v }

    override fun convert(helper: BaseViewHolder?, item: LtStoreProductInfo?) {

        // Subtracting the header count turns the adapter position into an index into mData; a null
        // helper gives a negative value.
        val position = (helper?.adapterPosition ?: 0) - headerLayoutCount

        // The currency symbol is resolved lazily, so the resource is read only for rows that
        // actually show a price.
        val rmbSymbol by lazy {
            mContext.resources.getString(R.string.rmb_symbol)
        }

        when {
            // Hides the divider under the last row. With 3 items, index 2 hides it while 0 and 1
            // show it; a single item is caught by the first branch.
            mData.size == 1 -> helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(false)
            position == mData.size - 1 -> helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(false)
            else -> helper?.itemView?.findViewById<View>(R.id.viewBottomLine)?.setVisibleOrINVISIBLE(true)
        }

        helper?.run {
            this.getView<ImageView>(R.id.ivCover).loadImageRound(
                item?.listPic,
                6.0f,
                R.drawable.goods_gd_placeholder,
                R.drawable.goods_gd_placeholder
            )

            setText(R.id.tvTitle, item?.itemTitle)
            // Item types are compared as strings: "2" shows the type icon, "1" shows the price,
            // and any other value hides both.
            getView<ImageView>(R.id.itemType)?.run { setVisibleOrGone(item?.itemType == "2") }
            getView<TextView>(R.id.tvPrice)?.run {
                setVisibleOrGone(item?.itemType == "1")

                if (item?.itemType == "1") {
                    text = rmbSymbol.plus(item?.showPriceStr())
                }
            }
            // Only adapterType 1 shows the pending-review status, and only adapterType 2 shows
            // sales, so any other value hides both.
            getView<TextView>(R.id.tvPendingStatus)?.run { setVisibleOrGone(adapterType == 1) }
            getView<TextView>(R.id.tvSales)?.run {
                val isVisible = adapterType == 2

                if (isVisible) {
                    // Builds text such as "总销量:12件" with only the count in bold; a null countNum
                    // is written as "null".
                    val builder = SpannableStringUtil.getBuilder("总销量:")
                        .append(item?.countNum.toString()).setBold()
                        .append("件").create()

                    text = builder
                }
                setVisibleOrGone(isVisible)

            }
        }
    }
}
