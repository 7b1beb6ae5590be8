/*
 * Loads each banner slide's image path into its ImageView with a placeholder drawable, then
 * stretches the image to fill the view.
 */
package com.renlelia.liantao.module.goods

import android.content.Context
import android.widget.ImageView

import com.renlelia.liantao.R
import com.quanetra.common.extension.loadImage
import com.youth.banner.loader.ImageLoader

/**
 * 轮播图图片加载
 */
class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        // Banner paths must be Strings; any other value, null included, makes this cast throw.
        imageView?.loadImage(path as String, 0, R.drawable.goods_gd_placeholder)
        imageView?.scaleType = ImageView.ScaleType.FIT_XY
    }
}
