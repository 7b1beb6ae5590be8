/*
 * Turns a URL into a QR bitmap with the launcher icon as its logo, then on the main thread puts it
 * in the poster layout's QR view and asks the activity to generate its image.
 */
package com.renlelia.liantao.module.goods

import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.renlelia.liantao.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.showJingDongDetail2(activity: ShareActivity, url: String) {
    val ivQrCode = activity.findViewById<ImageView>(R.id.ivQrCode)
    val logo = BitmapFactory.decodeResource(
            activity.resources, R.mipmap.ic_launcher)
    // The QR size is the width of the first ivQrCode found in the whole activity, and encoding
    // runs in the calling scope's context.
    val codeBitmap = QRCodeEncoder.syncEncodeQRCode(url, ivQrCode.width, Color.BLACK, logo) // 小二维码
    // Only the view update and generatedImage run on Main, after the bitmap is already built.
    launch(Dispatchers.Main) {
        val llGeneratedPoster = activity.findViewById<LinearLayout>(R.id.llGeneratedPoster)
        val ivQrCode = llGeneratedPoster.findViewById<ImageView>(R.id.ivQrCode)
        ivQrCode.setImageBitmap(codeBitmap)
        activity.generatedImage()
    }
}
