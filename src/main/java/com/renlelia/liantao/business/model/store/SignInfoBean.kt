/*
 * Serializable signing profile holding account, identity, mobile and bank card details.
 */
package com.renlelia.liantao.business.model.store

import java.io.Serializable

data class SignInfoBean(
    val account: String?,
    var cardId: String?,
    val isAuth: String?,
    var mobile: String?,
    var realName: String?,
    var bankCardNo: String?,//银行卡号
    val bankCardUsername: String?//持卡人姓名
) : Serializable {
    /**
     * The no-argument constructor leaves all seven fields null.
     */
    constructor() : this(null, null, null, null, null, null, null)
}
