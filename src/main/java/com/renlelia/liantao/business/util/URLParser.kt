package com.renlelia.liantao.business.util

import java.net.URLDecoder

object URLParser {
    /** Value of a query parameter, or null when absent. */
    fun getParamByUrl(url: String?, name: String): String? =
        url?.substringAfter('?', "")?.substringBefore('#')?.split('&')
            ?.map { it.split('=', limit = 2) }?.firstOrNull { it[0] == name }
            ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, "UTF-8") }
}
