/*
 * Mutable request bean describing a store product: its title, pictures, purchase notes and spec
 * data. Every field is nullable and null until set. Spec data can be carried as plain strings in
 * itemSpecList or as StreetItemSpecRequest objects in itemSpecVos.
 */
package com.renlelia.liantao.business.model.store.request

class LtStoreProductRequest {
    var duration : String? = null

    /** 规格参数设置类型 0:多规格 1:单规格 2:无规格 */
    var editType: String? = null

    /** 商品规格属性List<String> */
    var itemSpecList: List<String>? = null

    /** 商品属性规格List<StreetItemSpecRequest>   */
    var itemSpecVos: List<StreetItemSpecRequest>? = null

    /** 商品分类 0：普通商品 ，1：线下抵扣券商品 */
    var itemType: String? = null


    /** 封面图集合  */
    var itemCoverPicList: List<String>? = null

    /** 商品详情描述图集合  */
    var itemDetailsPicList: List<String>? = null

    var endDate: String? = null

    /** 商品Id  */
    var id: String? = null

    /** 商品标题  */
    var itemTitle: String? = null

    /** 商品主图  */
    var itemPic: String? = null
    var groupNumber: String? = null

    /** 商品标签  */
    var itemDesc: String? = null

    /** 商品购买须知集合  */
    var itemPurchaseNoteList: MutableList<String>? = null
}
