package com.renlelia.liantao.business.model.event

/**
 * 数字商城支付成功后更新列表
 */
class UpdataStoreProductEvent{
}
