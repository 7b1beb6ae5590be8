package com.quanetra.common.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object AESOperator {
    /** AES(ECB/PKCS5) 加密 src，key 为 16/24/32 字节，结果 Base64 */
    @JvmStatic
    fun encrypt(src: String, key: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(src.toByteArray()), Base64.DEFAULT)
    }
}
