/*
 * Holds one payment order's parameters as plain strings, such as merchant and order numbers,
 * amount, callback URLs and sign.
 */
package com.renlelia.liantao.business.model.sande

/**
 * No field is validated; only pay_extra is var, so it alone can change after construction.
 */
data class SanDeBean(
    val create_ip: String,
    val store_id: String,
    val goods_name: String,
    var pay_extra: String,
    val mer_no: String,
    val create_time: String,
    val sign: String,
    val mer_key: String,
    val expire_time: String,
    val notify_url: String,
    val product_code: String,
    val jump_scheme: String,
    val version: String,
    val accsplit_flag: String,
    val return_url: String,
    val clear_cycle: String,
    val order_amt: String,
    val sign_type: String,
    val mer_order_no: String
)
