/*
 * Lists AMap PoiItem results and highlights the first data row with a red title and its own
 * location icon; the other rows get gray titles and a second icon. The description joins the
 * province, city, adName and snippet with no separators.
 */
package com.renlelia.liantao.module.store.adapter

import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R

class PoiInfoAdapter : BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.layout_city_poi) {

    override fun convert(helper: BaseViewHolder?, item: PoiItem?) {
        // Subtracting the header count makes the first data row 0; with one header, for example,
        // adapter position 1 gives 0.
        val blpos = (helper?.adapterPosition ?: 0) - getHeaderLayoutCount()
        helper?.apply {
            // Both branches set the color and the icon, so a recycled row never keeps the
            // highlight of a previous binding.
            if (blpos==0){
                getView<TextView>(R.id.tvPoiTitle).setTextColor(ContextCompat.getColor(mContext, R.color.colorE2231A))
                getView<ImageView>(R.id.ivLoc).setImageResource(R.mipmap.lj1926_position)
            }else{
                getView<TextView>(R.id.tvPoiTitle).setTextColor(ContextCompat.getColor(mContext, R.color.color666666))
                getView<ImageView>(R.id.ivLoc).setImageResource(R.mipmap.lj1926_position_02)

            }
            setText(R.id.tvPoiTitle,item?.title)
            // Any null field appears as the text "null" within the joined description.
            setText(R.id.tvPoiDesc,"${item?.provinceName}${item?.cityName}${item?.adName}${item?.snippet}")

        }
    }
}
