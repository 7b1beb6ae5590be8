/*
 * A serializable product record, mostly nullable strings, with derived display text for price,
 * payment discount, group size and list picture. Payment-based text is built from a private getter
 * that rescans pays on every read and picks one method, so the results follow the current list.
 * Price text parses onlyPrice, groupPrice and groupCcq as doubles, treating null as zero. The
 * no-arg invoke builds an instance through Gson from an empty JSON object, so every field, even
 * non-null types like itemType, is left at its JVM default.
 */
package com.renlelia.liantao.business.model.store

import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.module.AgreementBean
import com.renlelia.liantao.module.seckill.bean.PaymentMethodBean
import java.io.Serializable

data class LtStoreProductInfo(
    val areaCode: String?,
    val auditType: String?,
    val cashCouponPrice: String?,
    val categoryId: String?,
    val categoryName: String?,
    var closePrice: String?,
    val createTime: String?,
    var giveCcq: String?,
    var groupCcq: String?,
    var groupPrice: String?,
    val id: String?,
    @get:JvmName("isMarketable0") val isMarketable: String?,
    val isSelf: String?,
    val itemCoverPic: String?,
    val itemCoverPicList: List<String>?,
    val itemDesc: String?,
    val itemDetailsPic: String?,
    val itemDetailsPicList: List<String>?,
    val itemSpecPicList: List<String>?,
    val itemPurchaseNotesList: List<String>?,
    var itemNum: String?,
    val itemResidueNum: String?,
    val itemPic: String?,
    var itemPrice: String?,
    val itemState: String?,
    val itemTitle: String?,
    val itemType: String,
    val kilometers: String?,
    val latitude: String?,
    val longitude: String?,
    var onlyPrice: String?,
    val shopName: String?,
    var discount: String?,
    val storeId: String?,
    val updateTime: String?,
    val updateUser: String?,
    val storeItemNum: String?,
    var profitPrice: String?,
    val countNum: String?,
    val groupNumber: String?,
    val duration: String?,
    val endDate: String?,
    val groupLastSum: String,
    val inviteName: String,
    val inviteUserId: String,
    val inviteMobile: String?,
    val groupHeadIco: String?,
    val groupMobile: String?,
    val groupUserId: String?,
    //团长昵称
    val groupUserName: String?,
    val refusalCause: String,//    拒绝原因
    /**
     * 规格
     */
    var itemSpecVoList: ArrayList<StreetItemSpecRequest>?,
    val viewsNum: String?,//    浏览量
    val soldNum: String?,
    //预购数
    val placeOrderAmount: String?,
    val stock: String?,
    val originalPrice: String?,
    val pays: List<PaymentMethodBean>?,
    val reach: String?,
    val winnersNum: String?,
    val endTime: String?,
    val itemBanners: List<String>?,
    val itemDetails: List<String>?,
    val state: String?,
    var specId: String? = null,
    val mallActivityAgreement: AgreementBean
) : Serializable {
    // Each getter gets a JVM name because its default name would clash with the explicit get
    // function of the same name below.
    @get:JvmName("payDiscount0") val payDiscount get() = getPayDiscount()
    @get:JvmName("groupNum0") val groupNum get() = getGroupNum()
    @get:JvmName("showPrice0") val showPrice get() = getShowPrice()
    @get:JvmName("listPic0") val listPic get() = getListPic()
    // The property getter was renamed isMarketable0 so that this function can use the name
    // isMarketable.
    fun isMarketable() = isMarketable
    companion object {
        operator fun invoke(): LtStoreProductInfo = com.google.gson.Gson().fromJson("{}", LtStoreProductInfo::class.java)
    }

    //取 payCat 最小的付款方式，payCat 为空按 0 计
    private val paysMethodNew: PaymentMethodBean?
        get() {
            var paysMethodNew: PaymentMethodBean? = null
            // Starting at 999 means any method with payCat below 999 can win; if every payCat is
            // 999 or more, or pays is null or empty, the result is null.
            var minPayCat = 999
            var payCat = 0
            pays?.let {
                for (paysMethodNewTem in pays) {
                    // A blank-free non-numeric payCat makes toInt throw; a null payCat counts as
                    // 0, so it beats any positive category.
                    payCat = paysMethodNewTem.payCat?.toInt() ?: 0

                    // Strict less-than keeps the first of equal categories: payCats "2","1","1"
                    // select the second entry.
                    if (payCat < minPayCat) {
                        paysMethodNew = paysMethodNewTem;minPayCat = payCat;
                    }
                }
            }
            return paysMethodNew
        }


    fun getSellingCcqNewString(): String? {
        val string = paysMethodNew?.sellingCcq
        if (!string.isNullOrBlank() && string?.toDouble() != 0.0)
            return "(另需：淘豆$string)"
        // The hint appears only with two or more methods; a null pays gives an empty string.
        return if (pays?.size ?: 0 > 1) "(支持其他付款方式)" else ""
    }

    fun getPayDiscount(): String {
        // A discount of "8.5" becomes "8.5折".
        return if (paysMethodNew?.discount != null) paysMethodNew?.discount + "折" else ""
    }

    fun getGroupNum(): String {
        // Codes 1 to 4 map to group sizes; any other value, null included, gives "0人团".
        return when (groupNumber) {
            "1" -> "2人团"
            "2" -> "3人团"
            "3" -> "5人团"
            "4" -> "10人团"
            else -> {
                "0人团"
            }
        }
    }

    fun getShowPrice(): String {
        val method = paysMethodNew
        // Categories 2 and 3 produce the same text: sellingPrice "10" and sellingCcq "5" give
        // "￥10+5淘豆".
        return when (method?.payCat) {
            "1" -> {
                "￥" + method!!.sellingPrice
            }
            "2" -> {
                "￥" + method!!.sellingPrice + "+" + method.sellingCcq + "淘豆"
            }
            "3" -> {
                "￥" + method!!.sellingPrice + "+" + method.sellingCcq + "淘豆"
            }
            else -> ""

        }
    }


    /**
     * 商品显示价格
     */
    fun getRmbPrice(): String {
        return format2(onlyPrice?.toDouble() ?: 0.0)
    }

    /**
     * 商品显示拼团价格
     */
    private fun getRmbGroupPrice(): String {
        return format2(groupPrice?.toDouble() ?: 0.0)
    }


    fun showPriceStr(): String {
        // A positive onlyPrice wins; otherwise a positive groupCcq shows the group price plus
        // beans; if neither is positive, the result is the error text.
        if ((onlyPrice?.toDouble() ?: 0.0) > 0)
            return getRmbPrice()
        else if ((groupCcq?.toDouble()
                ?: 0.0) > 0
        ) return "${getRmbGroupPrice()}+淘豆${
            format0(
                groupCcq?.toDouble() ?: 0.0
            )
        }"
        else {
            return "价格异常"
        }
    }

    fun getListPic(): String {


        itemCoverPicList?.let {
            if (it.isNotEmpty()) {
                // Only the first cover picture is used.
                return "${it.get(0)}"

            }
        }

        // A null or empty cover list falls back to itemPic; the template turns a null itemPic into
        // the text "null".
        return "$itemPic"
    }


}
