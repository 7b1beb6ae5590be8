/*
 * Holds one entitlement card record with nullable, mostly string, fields, and derives from its
 * string flags whether the card can be used or given away.
 */
package com.renlelia.liantao.business.model.entitlementcard

data class EntitlementCardResponse(
    val acquireType: String?,
    val cardId: String?,
    val cardType: String?,
    val cardTypeName: String?,
    val memberGradeName: String?,
    val taskCcq: String?,
    val period: String?,
    val limitStartTime: String?,
    val grade: String?,
    val gradeName: String?,
    val createTime: String?,
    val effectiveDays: String?,
    val expireDays: String?,
    val expireTime: String?,
    val endTime: String?,
    val id: String?,
    val isUse: String?,
    val memberGrade: String?,
    val status: String?,
    val targetUserId: String?,
    val updateTime: String?,
    val useTime: String?,
    val userId: String?,
    val ccq: String?,
    val descriptionStr: String?,
    val price: String?,
    val description: List<String>?,
    val exchangeLimit: String?,
    val isGive: String?,
    val isMarketable: String?,
    val mainPictUrl: String?,
    val name: String?,
    val cardName: String?,
    val smallPictUrl: String?,
    val sort: String?,
    val treadId: String?,
    val roleType: Int?,
    val stock: String?
){
    /**
     * A null flag compares unequal, so a card missing any of these three fields counts as
     * unavailable.
     */
    val isAvailable: Boolean get() {
        return "0" == isUse && "1" == status && "1" == acquireType
    }
    /**
     * This repeats the isAvailable checks and adds isGive, so a givable card is always also
     * available; isUse "0", status "1", acquireType "1", isGive "0" gives available but not
     * givable.
     */
    val isCanGive: Boolean get() {
        return "0" == isUse && "1" == status && "1" == acquireType && "1" == isGive
    }
}
