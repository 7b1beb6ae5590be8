package com.renlelia.liantao.business.model.store

/**
 *    分类
 */
data class StoreCategoryBean(
    var id: String?,
    var categoryName: String?,
    var image: String?
)
