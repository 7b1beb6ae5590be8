/*
 * Click handler that deletes one picked image. It removes the image view from the flexbox and
 * removes its path from the caller's filePaths list, then shows the upload button only while fewer
 * than maxSize paths remain.
 */
package com.renlelia.liantao.module.store

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.quanetra.common.extension.setVisibleOrGone

/**
 * 删除一个图片
 */
internal class FlexItemRemoveListener(private val flexBoxLayout: FlexboxLayout, private val currentImageView: View?, private val filePaths: ArrayList<String>, private val filePath: String?, private val ivUpload: ImageView?, private val maxSize: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        flexBoxLayout.removeView(currentImageView)
        filePaths.remove(filePath)
        ivUpload?.setVisibleOrGone(filePaths.size < maxSize)
    }
}
