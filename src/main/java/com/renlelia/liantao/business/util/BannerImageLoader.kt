/*
 * Banner image loader that passes each path to the loadImage extension; a path that is not a
 * String makes the cast throw.
 */
package com.renlelia.liantao.business.util

import android.content.Context
import android.widget.ImageView
import com.quanetra.common.extension.loadImage
import com.youth.banner.loader.ImageLoader

class BannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        imageView?.loadImage(path as String)
    }
}
