package com.quanetra.common.utils

import org.json.JSONObject

object SignBuilder {
    /** 登录后的 token，请求头签名使用 */
    @JvmField
    var TOKEN: String? = ""

    /** md5(按键排序的 key=value& 串 + TOKEN) */
    @JvmStatic
    fun generateSign(params: JSONObject): String =
        Md5.md5(params.keys().asSequence().sorted().joinToString("&") { "$it=${params.opt(it)}" } + (TOKEN ?: ""))
}
