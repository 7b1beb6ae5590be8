/*
 * Follows the JingDong helper's flow but takes its URL from the bean's mobileShortUrl. The QR
 * bitmap is encoded in the calling context, then placed in the poster layout's QR view on the main
 * thread before the activity generates its image.
 */
package com.renlelia.liantao.module.goods

import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.renlelia.liantao.R
import com.renlelia.liantao.module.pingduoduo.PromotionUrlGenerateBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.showPingduoduoDetail(activity: ShareActivity, promotionUrlGenerate: PromotionUrlGenerateBean) {
    val url = promotionUrlGenerate.mobileShortUrl
    // 获取二维码
    val ivQrCode = activity.findViewById<ImageView>(R.id.ivQrCode)
    val logo = BitmapFactory.decodeResource(
        activity.resources, R.mipmap.ic_launcher)
    // The side length comes from the activity-wide ivQrCode match, while the bitmap is set on the
    // match inside llGeneratedPoster.
    val codeBitmap = QRCodeEncoder.syncEncodeQRCode(url, ivQrCode.width, Color.BLACK, logo) // 小二维码
    launch(Dispatchers.Main) {
        val llGeneratedPoster = activity.findViewById<LinearLayout>(R.id.llGeneratedPoster)
        val ivQrCode = llGeneratedPoster.findViewById<ImageView>(R.id.ivQrCode)
        ivQrCode.setImageBitmap(codeBitmap)
        // Runs only after setImageBitmap, in the same main-thread block.
        activity.generatedImage()
    }
}
