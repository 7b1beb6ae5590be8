/*
 * Event holding a mutable integer pay result, meant to be compared with the two companion
 * constants.
 */
package com.renlelia.liantao.business.model.event

/**
 * 微信支付回调
 */
data class WechatPayEvent(var payResult : Int) {
    companion object {
        const val PAY_SUCCESS = 1
        const val UN_PAY = 0
    }
}
