package com.quanetra.common

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * 高灯实名 H5 的参数加密：AES(ECB/PKCS5) 后 URL 安全的 Base64
 */
object GaoDengAesUtil {
    const val APP_KEY = "YOUR_GD_APP_KEY"
    const val APP_SECRET = "YOUR_GD_SECRET16"

    fun encrypt(content: String, secret: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secret.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(content.toByteArray()), Base64.URL_SAFE or Base64.NO_WRAP)
    }

    fun getBase64(str: String): String = Base64.encodeToString(str.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
}
