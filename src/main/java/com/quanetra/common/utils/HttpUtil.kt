package com.quanetra.common.utils

import org.json.JSONObject
import java.net.URLEncoder

object HttpUtil {
    /** {"a":1,"b":2} -> a=1&b=2 */
    @JvmStatic
    fun jsonToURLParams(json: JSONObject, encode: Boolean): String =
        json.keys().asSequence().joinToString("&") {
            val value = json.opt(it).toString()
            "$it=" + if (encode) URLEncoder.encode(value, "UTF-8") else value
        }
}
