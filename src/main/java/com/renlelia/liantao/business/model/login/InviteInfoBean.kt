package com.renlelia.liantao.business.model.login

/**
 * Both fields default to null, so it can be built without arguments.
 */
class InviteInfoBean(
    var username: String? = null,
    var head_ico: String? = null
)
