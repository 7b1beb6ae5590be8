/*
 * A banner image loader that treats each banner entry as a HomeAdBean and loads its adCode into
 * the image view, showing a placeholder meanwhile.
 */
package com.renlelia.liantao.module.home.fragment

import android.content.Context
import android.widget.ImageView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.HomeAdBean
import com.quanetra.common.extension.loadImage
import com.youth.banner.loader.ImageLoader

class HomeAdBannerImageLoader : ImageLoader() {
    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
        val adBean = path as HomeAdBean
        // A null image view skips loading entirely.
        imageView?.loadImage(adBean.adCode, placeholderRes = R.drawable.home_gd_04_placeholder)
    }
}
