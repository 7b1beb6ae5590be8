/*
 * Shows a QR code for adding a store assistant, together with the store's name. actionStart puts
 * the store id and name into the intent. onCreate then reads them back and encodes the text
 * "storeId=" plus the id into a square bitmap with the launcher icon as the centre logo.
 */
package com.renlelia.liantao.module.aide

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.blankj.utilcode.util.SizeUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity

class AddAssistantActivity : THZBaseActivity() {

    companion object {
        const val STORE_ID = "ID"
        const val STORE_NAME = "NAME"

        /**
         * Both values travel as string extras under STORE_ID and STORE_NAME, and onCreate reads
         * them back with the same keys.
         */
        fun actionStart(context: Context, storeId: String, storeName: String) {
            context.startActivity(Intent(context, AddAssistantActivity::class.java).putExtra(STORE_ID, storeId).putExtra(STORE_NAME, storeName))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_assistant)
        setStatusBarTranslucent()

        initToolbar("店员管理")

        val storeId = intent.getStringExtra(STORE_ID)

        val ivQrCode = findViewById<ImageView>(R.id.ivQrCode)

        val logo = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // Converts 265 dp to pixels for the screen density, so at density 3 this is 795 px, which
        // becomes the QR bitmap's width and height.
        val sizePixels = SizeUtils.dp2px(265f)
        // The encoding runs synchronously on the main thread. A missing id extra becomes
        // "storeId=null" through Kotlin string templating.
        val qrCodeBitmap = QRCodeEncoder.syncEncodeQRCode("storeId=$storeId", sizePixels, Color.BLACK, logo)

        ivQrCode.setImageBitmap(qrCodeBitmap)

        val tvShopName = findViewById<TextView>(R.id.tvShopName)
        tvShopName.setText(intent.getStringExtra(STORE_NAME))
    }
}
