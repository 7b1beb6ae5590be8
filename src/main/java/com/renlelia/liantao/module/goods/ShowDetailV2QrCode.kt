/*
 * Builds a link from the activity's base URL, the item id, the activity's token and the user's
 * invite code. It encodes that link as a QR code as wide as the ivQrCode view, with the launcher
 * icon as the logo. Then, on the main thread, it shows the code in the poster layout and has the
 * activity generate the poster.
 */
package com.renlelia.liantao.module.goods

import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import android.widget.LinearLayout
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.ItemDetailBean
import com.renlelia.liantao.business.model.user.UserBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.showDetailV2QrCode(
    activity: ShareActivity,
    bean: ItemDetailBean?,
    user: UserBean
) {

    // The item id is taken from taobaoItemKouLingInfo, else from taobaoItemSearchVo's numIid, else
    // it is left empty.
    val text = "${activity.kuaiZhanUrl}/?itemId=${
    bean?.taobaoItemKouLingInfo?.itemId
        ?: bean?.taobaoItemSearchVo?.numIid ?: ""
    }&kl=${activity.taobaoToken}&incode=${user.inviteCode}"

    //懒加载二维码
    val bitmap = QRCodeEncoder.syncEncodeQRCode(text,
        activity.findViewById<ImageView>(R.id.ivQrCode).width,
        Color.BLACK, BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher)
    )

    // Encoding runs in the caller's context, and only the view update and the poster step switch
    // to the main dispatcher.
    launch(Dispatchers.Main) {
        activity.findViewById<LinearLayout>(R.id.llGeneratedPoster).findViewById<ImageView>(R.id.ivQrCode)
            .setImageBitmap(bitmap)
        activity.generatedImage()
    }
}
