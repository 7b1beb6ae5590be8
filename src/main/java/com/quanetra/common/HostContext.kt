package com.quanetra.common

/**
 * 服务器地址。默认地址可由系统属性 liantao.http.host 等指定（测试或本机运行时指向本机服务）
 */
object HostContext {
    class Host(val name: String, var host: String)

    @JvmField
    var HTTP_HOST: String = System.getProperty("liantao.http.host", "https://api.liantao.example")

    @JvmField
    val HTTP_CURRENT_GAO_DENG_H5: String = System.getProperty("liantao.gaodeng.h5", "https://h5.gaodeng.example")

    @JvmField
    val SELF_GROUP_SHARE_URL: String = System.getProperty("liantao.share.url", "https://share.liantao.example") + "/h5/web/self_group"

    // 切换环境列表：下标与 LoginActivity 的选择框一致
    @JvmField
    val HOST_LIST = listOf(Host("正式服", HTTP_HOST), Host("自定义服", ""))

    fun chagneCurrentHost(host: Host) {
        HTTP_HOST = host.host
    }
}
