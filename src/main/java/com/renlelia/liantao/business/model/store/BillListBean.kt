/*
 * One bill record: id, optional income, payment state, label, time.
 */
package com.renlelia.liantao.business.model.store

data class BillListBean(
    val id: Int,
    val income: String?,
    val payState: String,
    val payStateName: String,
    val payTime: String
)
