/*
 * Serializable spec entry for a product, holding its name, price variants and asset amounts as
 * nullable strings. Fields marked @Transient, such as selection, consume rate and user assets, are
 * skipped by Java serialization. clearSelf resets the spec data.
 */
package com.renlelia.liantao.business.model.store.request

import java.io.Serializable

class StreetItemSpecRequest : Serializable {

    var itemSpecName: String? = null //商品规格名称
    var id: String? = null
    var itemId: String? = null  //商品id
    var closePrice: String? = null // 关闭价
    var discount: String? = null
    var groupPrice: String? = null // 人数拼团价
    var giveCcq: String? = null // 消费送 ccq
    var onlyPrice: String? = null //单购价
    var itemPrice: String? = null //拼团人数价
    /**
     * Defaults to 1, but clearSelf sets it to null rather than back to 1.
     */
    var itemNum: String? = "1"   //商品数量，比如换购 ccq必须是1
    var profitPrice: String? = null   //*拼团利润价
        private set
    var groupCcq: String? = null //拼团增送资产
    @Transient
    var consumeRate: Double = 0.0//消费赠送/商品售价百分比
    @Transient
    var userAssets: String = "0.0"//用户可用资产
    /**
     * The setter is renamed to setSelected0 so the setSelected function below keeps the plain JVM
     * name. That function, this setter and the selected alias all write the same field.
     */
    @Transient
    @set:JvmName("setSelected0")
    var isSelected: Boolean = false
    fun setSelected(v: Boolean) { isSelected = v }
    var selected: Boolean get() = isSelected
        @JvmName("setSelected1") set(v) { isSelected = v }
    @Transient
    var isFreeAssets: Boolean = false //是否是积分兑换商品
    var itemType: String? = null
    /**
     * Leaves discount, profitPrice, itemType, consumeRate, userAssets and selection unchanged.
     */
    fun clearSelf() {
        this.itemSpecName = null
        this.id = null
        this.itemId = null
        this.closePrice = null
        this.groupPrice = null
        this.giveCcq = null
        this.onlyPrice = null
        this.itemPrice = null
        this.groupCcq = null
        this.isFreeAssets = false
        this.itemNum = null
    }


    override fun toString(): String {
        return "StreetItemSpecRequest(itemType=$itemType, isFreeAssets=$isFreeAssets, itemId=$itemId, id=$id, itemSpecName=$itemSpecName, closePrice=$closePrice, onlyPrice=$onlyPrice, itemPrice=$itemPrice, itemNum=$itemNum, giveCcq=$giveCcq, groupCcq=$groupCcq, groupPrice=$groupPrice, consumeRate=$consumeRate, userAssets='$userAssets', isSelected=$isSelected, discount=$discount, profitPrice=$profitPrice)"
    }


}
