package com.renlelia.liantao.module.tuanoil.constants

import com.quanetra.common.HostContext

/**
 * 团油（一键加油）平台配置；域名取自设置 liantao.tuan.host（默认为本应用的服务器）
 */
object TuanConstants {
    /** 团油开放平台接口域名 */
    val tuanHost: String = System.getProperty("liantao.tuan.host", HostContext.HTTP_HOST)
    /** 渠道编号，由团油分配 */
    const val platformId = "YOUR_PLATFORM_ID"
    /** 加油主页，末尾拼接授权码（secretCode） */
    val tuanMainUrl = "$tuanHost/redirection/todo/?platformType=$platformId&platformCode="
}
