/*
 * Once the permission is granted, this finds the chosen entry in the share activity's adapter. If
 * that entry has no saved path yet, it loads the entry's image into the poster layout with Glide,
 * saves the whole layout as a JPEG and stores the file path on the entry. If the permission is
 * denied, it shows a warning dialog instead.
 */
package com.renlelia.liantao.module.goods

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PermissionUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.ImageViewTarget
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.quanetra.common.extension.md5
import java.io.File

class GeneratedImageCallback(val activity: ShareActivity) : PermissionUtils.SimpleCallback {

    override fun onGranted() {

        // Only the first entry whose isChoose is true is used, and a null isChoose counts as not
        // chosen.
        val entity = activity.mAdapter.data.firstOrNull {
            it.isChoose == true
        }

        if (entity == null) {
            return
        }

        // A non-null qrcode means a poster was already saved for this entry, so the load and save
        // are skipped.
        if (entity.qrcode == null) {

            Glide.with(THZApplication.getInstance()?.applicationContext!!)
                .load(entity.url).into(object :
                    ImageViewTarget<Drawable>(activity.findViewById<LinearLayout>(R.id.llGeneratedPoster).findViewById(R.id.ivImage)) {
                    override fun setResource(resource: Drawable?) {

                        // The drawable is set before the snapshot so that the saved bitmap
                        // contains the loaded image.
                        activity.findViewById<LinearLayout>(R.id.llGeneratedPoster).findViewById<ImageView>(R.id.ivImage)
                            .setImageDrawable(resource)

                        // The file name is the MD5 of the image URL plus a fixed suffix, so one
                        // URL always maps to the same file and a later save overwrites it.
                        val path = THZApplication.mDirPath + File.separator + "liantao/" +
                                    "${entity.url.md5()}qrcode.jpeg"
                        ImageUtils.save(
                            ImageUtils.view2Bitmap(
                            activity.findViewById(
                                R.id.llGeneratedPoster
                            )),
                            path, Bitmap.CompressFormat.JPEG)
                        entity.qrcode = path

                    }
                })
        }
    }

    override fun onDenied() {
        showWarnDialog(activity, "请打开读写手机存储权限", "读写手机存储")
    }
}
