/*
 * Encodes the given URL as a QR code bitmap, as wide as the ivQrCode view and with the launcher
 * icon as the logo. On the main thread, it then shows the code in the poster layout and asks the
 * activity to generate the poster.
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

fun CoroutineScope.showJingDongQrCode(activity: ShareActivity, url: String) {
    //懒加载二维码
    val bitmap = QRCodeEncoder.syncEncodeQRCode(url,
        activity.findViewById<ImageView>(R.id.ivQrCode).width,
        Color.BLACK, BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
    )

    launch(Dispatchers.Main) {
        activity.findViewById<LinearLayout>(R.id.llGeneratedPoster).findViewById<ImageView>(R.id.ivQrCode)
            .setImageBitmap(bitmap)
        activity.generatedImage()
    }
}
