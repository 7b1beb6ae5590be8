/*
 * Groups fourteen nullable values, all strings except one nested product info object, into a
 * Serializable data class.
 */
package com.renlelia.liantao.business.model.goods

import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import java.io.Serializable

/**
 * Java serialization fails at runtime if a non-null actItemInfo is not itself Serializable.
 */
data class SelfGroupPrivilegeBean(
	val actId: String?,
	val groupUserId: String?,
	val groupMobile: String?,
	val inviteMobile: String?,
	val inviteName: String?,
	val groupUserName: String?,
	val groupHeadIco: String?,
	val inviteUserId: String?,
	val groupLastSum: String?,
	val tradeId: String?,
	val childTradeId: String?,
	val itemTitle: String?,
	val itemPic: String?,
	val actItemInfo: LtStoreProductInfo?
) : Serializable
