/*
 * Click listener that takes one picked image out of a FlexboxLayout gallery and out of the shared
 * path list, then shows the upload button again once there is room.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.quanetra.common.extension.setVisibleOrGone
import kotlin.jvm.internal.Ref

internal class FlexImageRemoveListener(
        private val flexBoxLayout: FlexboxLayout,
        private val currentImageView: Ref.ObjectRef<*>,
        private val filePaths: ArrayList<String>,
        private val filePath: String,
        private val ivUpload: ImageView,
        private val maxSize: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The holder's element must be a View, or this cast throws ClassCastException.
        flexBoxLayout.removeView(currentImageView.element as View)
        filePaths.remove(filePath)
        // The upload button is shown only while fewer than maxSize paths remain; for example, with
        // maxSize 3, going from 3 paths to 2 makes it visible again.
        ivUpload.setVisibleOrGone(filePaths.size < maxSize)
    }
}
