/*
 * Pairs a type id with an address name, both set on construction.
 */
package com.renlelia.liantao.business.model.store

class MapEntity(type: Int, name: String) {
    //类型id
    var type: Int? = null
    //地址信息
    var name: String? = null

    init {
        this.name = name
        this.type = type
    }

}
