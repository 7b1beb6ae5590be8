package com.renlelia.liantao.module.goods.dialog

import android.app.AlertDialog
import android.content.Context

/**
 * 商品服务说明
 */
class ServiceDialog(context: Context) : AlertDialog(context) {
    init {
        setTitle("服务说明")
        setMessage("正品保障：商品由淘宝/天猫商家发货，售后由商家负责\n领券购买：使用优惠券下单，确认收货后可获得返佣")
        setButton(BUTTON_POSITIVE, "我知道了") { _, _ -> dismiss() }
    }
}
