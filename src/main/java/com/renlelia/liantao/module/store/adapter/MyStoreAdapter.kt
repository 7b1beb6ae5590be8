/*
 * Binds store entries, showing the store name, the detail address and a rounded cover image. It
 * also sets a status label whose text, color and trailing arrow icon follow state: "0" and "2" use
 * red with the red arrow, and "1" uses black with the black arrow, each with its own fixed label.
 * Any other state keeps the black defaults and shows the raw state text.
 */
package com.renlelia.liantao.module.store.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreListItemResponse
import com.quanetra.common.extension.loadImageRound

class MyStoreAdapter : BaseQuickAdapter<StoreListItemResponse, BaseViewHolder>(R.layout.layout_my_store){
    override fun convert(helper: BaseViewHolder?, item: StoreListItemResponse?) {
        helper?.apply {
            setText(R.id.tvStoreName,item?.storeName)
            setText(R.id.btnStoreCity,item?.detailAddress)
            val ivLogo = getView<ImageView>(R.id.ivCover)
            ivLogo?.loadImageRound(item?.storeImg, 6f, 0, 0)
            // These defaults remain when state matches none of the cases below.
            var nextIvColor = ContextCompat.getColor(mContext,R.color.black)
            var nextIv = mContext.resources.getDrawable(R.mipmap.lt1926_black_next)
            // The string template turns a null state into the text "null", which is shown as is
            // when no case matches.
            var statusText = "${item?.state}"
            when(item?.state){
                "0"->{
                    nextIvColor = ContextCompat.getColor(mContext,R.color.colorE2231A)
                    nextIv = mContext.resources.getDrawable(R.mipmap.lt1926_red_next)
                    statusText = "审核不通过"
                }
                "1"->{
                    nextIvColor = ContextCompat.getColor(mContext,R.color.black)
                    nextIv = mContext.resources.getDrawable(R.mipmap.lt1926_black_next)
                    statusText = "审核通过"
                }
                "2"->{
                    nextIvColor = ContextCompat.getColor(mContext,R.color.colorE2231A)
                    nextIv = mContext.resources.getDrawable(R.mipmap.lt1926_red_next)
                    statusText = "审核中"
                }
            }
            val tvStatus = getView<TextView>(R.id.tvStatus)
            tvStatus?.setTextColor(nextIvColor)
            // Puts the arrow at the right end of the label, sized to the drawable's intrinsic
            // bounds.
            tvStatus?.setCompoundDrawablesWithIntrinsicBounds(null,null,nextIv,null)
            tvStatus?.text = statusText
        }
    }

}
