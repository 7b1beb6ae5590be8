/*
 * Binds home activity pictures into cells sized from the screen: each cell takes half of the width
 * left after a 50 dp margin, its height is derived from that width, and the picture at pictUrl is
 * loaded with Glide. A private helper can instead scale a Drawable's bitmap to that same width.
 */
package com.renlelia.liantao.module.home.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeActivityItemBean
import com.renlelia.liantao.business.util.BitmapUtil
import com.renlelia.liantao.business.util.div

open class HomeActivityAdapter :
    BaseQuickAdapter<HomeActivityItemBean.ItemListBean, BaseViewHolder>(R.layout.item_home_activity) {

    override fun convert(helper: BaseViewHolder?, item: HomeActivityItemBean.ItemListBean?) {

        if (helper == null) return
        val imageView:ImageView? = helper?.getView(R.id.ivImageView)
        //右边局训
        val right = SizeUtils.dp2px(50f).toFloat()
        // At 1080 px wide with 50 dp as 150 px, width is (1080 - 150) / 2 = 465 px.
        val width = (ScreenUtils.getScreenWidth().toFloat() - right) / 2
        val height = (width as Number).div(2.0125f)

        var layoutParams = imageView?.layoutParams
        layoutParams?.width = width.toInt()
        layoutParams?.height = height.toInt()
        imageView?.setLayoutParams(layoutParams)

        Glide.with(mContext).load(item?.pictUrl).into(imageView!!)


    }


    private fun initHomeActivityImageView(drawable: Drawable, imageView: ImageView) {
        val bitmap: Bitmap = BitmapUtil.drawableToBitmap(drawable)
        val w = bitmap.width
        val h = bitmap.height
        val matrix = Matrix()
        // 右边局训
        val right: Float = SizeUtils.dp2px(50f).toFloat()
        // 目标宽度
        val width: Float = (ScreenUtils.getScreenWidth().toFloat() - right) / 2
        // Using the same scale on both axes keeps the aspect ratio: a 930 px wide bitmap with a
        // 465 px target gets scale 0.5.
        val scale = width / w
        matrix.postScale(scale, scale)
        val resizeBitpmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        // createBitmap can return the source itself, so the original is recycled only when a
        // separate bitmap was made.
        if (bitmap != resizeBitpmap && !bitmap.isRecycled) {
            bitmap.recycle()
        }
        imageView.setImageBitmap(resizeBitpmap)
    }
}
