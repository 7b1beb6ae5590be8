/*
 * Holds a flat set of string payment-extra fields in one Kotlin data class, which supplies value
 * equality, hashCode, copy and component functions.
 */
package com.renlelia.liantao.business.model.sande

/**
 * Every field is a non-null String, and only wx_app_id, gh_ori_id and path_url are var, so just
 * those three can be reassigned after construction.
 */
data class PayExtraBean( var wx_app_id: String,
                         var gh_ori_id: String,
                         val miniProgramType: String,
                         val userId: String,
                         val openid: String,
                         val nickName: String,
                         val mer_app_id: String,
                         val buyer_id: String,
                         val openPage: String,
                         val masterAccount: String,
                         var path_url: String
)
