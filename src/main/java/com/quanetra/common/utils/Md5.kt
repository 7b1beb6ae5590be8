package com.quanetra.common.utils

import java.security.MessageDigest

object Md5 {
    /** 32 位小写 md5 */
    @JvmStatic
    fun md5(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray()).joinToString("") { "%02x".format(it) }
}
