/*
 * Renders one category cell with its icon and name. The cell width is fixed at creation so that
 * five cells fill the screen, and tapping the cell's icon area passes the bound category to
 * callBack.
 */
package com.renlelia.liantao.module.home.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreCategoryBean
import com.renlelia.liantao.business.util.getImageView
import com.quanetra.common.extension.loadImage

class LtStoreCategoryItemAdapter(var callBack: (StoreCategoryBean) -> Unit) : BaseQuickAdapter<StoreCategoryBean, BaseViewHolder>(R.layout.home_lt_store_category_item) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        // five items per row
        val itemWidth = ScreenUtils.getScreenWidth() / 5
        // Integer division drops the remainder: a 1080px screen gives 216px per cell, and a 1082px
        // screen also gives 216. This matches the five spans of the grid set up in
        // LtStoreCategoryAdapter.
        var layoutParams = viewHolder.itemView.layoutParams
        layoutParams.width = itemWidth
        viewHolder.itemView.layoutParams = layoutParams
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: StoreCategoryBean?) {
        helper ?: return
        // A null item leaves the recycled view with its previous content.
        item ?: return
        val ivIconImg = helper.getImageView(R.id.ivIconImg)
        ivIconImg.loadImage(item.image, 0, R.drawable.home_gd_02_placeholder)

        helper.setText(R.id.tvIconName, item.categoryName)
        // The listener is re-set on every bind, so the captured item is always the current one.
        // Only the llIcon1Area layout responds to taps, not the whole item view.
        helper.getView<LinearLayout>(R.id.llIcon1Area).setOnClickListener {
            callBack(item)
        }
    }
}
