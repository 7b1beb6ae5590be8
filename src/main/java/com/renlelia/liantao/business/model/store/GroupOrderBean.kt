/*
 * One group order record: ids, payment state and time all arrive as strings, and payStateName is
 * the readable label for payState.
 */
package com.renlelia.liantao.business.model.store

data class GroupOrderBean(
        val id: String?, // 1
        val tradeId: String?, // 201909012310538003506
        val itemId: String?, // 33348967
        val itemTitle: String?, // 实惠装锦丰K简约清爽韩版锦丰K夏男士防晒夏季清新爽肤防晒
        val itemNum: Int?, // 1
        val payState: String?, // 2
        val payStateName: String?, // 已付款
        val createTime: String? // 2019-08-30 08:00:00
)
