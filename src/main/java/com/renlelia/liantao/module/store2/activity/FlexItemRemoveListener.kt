/*
 * Click handler that deletes one picked image. It removes the image's view from the flexbox, drops
 * its path from the shared path list, and then re-evaluates the upload button.
 */
package com.renlelia.liantao.module.store2.activity

import android.view.View
import android.widget.ImageView
import com.google.android.flexbox.FlexboxLayout
import com.quanetra.common.extension.setVisibleOrGone
import kotlin.jvm.internal.Ref

/**
 * FlexBoxItem 的移除Flex View 的点击监听事件
 */
private class FlexItemRemoveListener(
    private val flexBoxLayout: FlexboxLayout,
    private val currentImageView: Ref.ObjectRef<View>,
    private val filePaths: ArrayList<String>,
    private val filePath: String,
    private val ivUpload: ImageView,
    private val maxSize: Int
) : View.OnClickListener {

            override fun onClick(v: View?) {
                flexBoxLayout.removeView(currentImageView.element)
                filePaths.remove(filePath)
                // The upload button is shown only while fewer than maxSize paths remain.
                ivUpload.setVisibleOrGone((filePaths.size < maxSize))
            }
        }
