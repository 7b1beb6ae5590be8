/*
 * Holds the WeChat Pay parameters returned for an order, as nullable mutable strings.
 */
package com.renlelia.liantao.module.seckill.bean

class OrderPayByWeChatRespond {


    /**
     * 微信支付ID
     */
    var prepayid: String? = null
    /**
     * 微信支付申请商户ID
     */
    var partnerid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    /**
     * 签名
     */
    var sign: String? = null
    /**
     * app在微信平台申请appid
     */
    var appid: String? = null
    /**
     * Renaming the getter lets getPackage below use the plain JVM name.
     */
    @get:JvmName("package0") var `package`: String? = null
    fun getPackage() = `package`
    var signType:String? = null
}
