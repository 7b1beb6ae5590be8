/*
 * Factory that returns a fresh, default-constructed spec request on every call, never a shared
 * instance.
 */
package com.renlelia.liantao.module.store2.activity

import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest

/**
 * 构建一个新的规格提交
 *
 */
private object NewStreetItemSpecRequest : () -> StreetItemSpecRequest {
    override fun invoke()= StreetItemSpecRequest()
}
