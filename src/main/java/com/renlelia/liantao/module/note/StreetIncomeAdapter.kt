/*
 * Binds each income record into a list row. Two mutable settings decide which fields, labels and
 * number formats the row shows: keyType, which is compared with two string resources, and
 * keyPlatform, a platform code. convert reads both settings on every bind, so callers set them
 * through setKeyType and setKeyPlatform before binding, and rows already bound keep their old look
 * until they are rebound. The points branch shows six-decimal amounts under a points-type label.
 * The commission branch shows two-decimal amounts, swaps rows for platforms 10 and 11, and labels
 * the commission category. If keyType matches neither resource, convert sets nothing, so a
 * recycled row keeps whatever it last showed.
 */
package com.renlelia.liantao.module.note

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.note.UserIncomeResponse
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6

class StreetIncomeAdapter : BaseQuickAdapter<UserIncomeResponse, BaseViewHolder>(
    R.layout.item_street_income
) {

    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setKeyType(String) below. Both write the same field.
     */
    @set:JvmName("setKeyType0")
    var keyType = mContext?.resources?.getString(R.string.assets_commission) ?: "补贴"
    fun setKeyType(v: String) { keyType = v }

    @set:JvmName("setKeyPlatform0")
    var keyPlatform = "7"
    fun setKeyPlatform(v: String) { keyPlatform = v }

    override fun convert(helper: BaseViewHolder?, item: UserIncomeResponse?) {
        // A null holder has nothing to bind. A null item is allowed: each text field then becomes
        // null, and each amount falls back to 0.0.
        helper ?: return
        // Exact string equality with the resource text is what selects the points layout, so
        // keyType must hold that exact text.
        if (keyType == mContext.resources.getString(R.string.assets_name2)) {
            helper.setGone(R.id.llAmountDesc, false)
            helper.setText(
                R.id.tvTime,
                if (keyPlatform == "9") item?.createDate else item?.updateTime
            )
            helper.setText(
                R.id.tvIncome,
                if (keyPlatform == "9") {
                    // A null fee becomes 0.0 before format6 formats it.
                    format6(item?.totalCcqFee?.toDouble() ?: 0.0)
                } else {
                    format6(item?.ccq?.toDouble() ?: 0.0)
                }
            )

            // Platform 9 labels the row by commissionCat. Every other platform labels it by type:
            // "1" gives the shopping label, "0" the store-income label, and any other value, null
            // included, is shown raw inside the parentheses.
            if (keyPlatform == "9") {
                helper.setText(
                    R.id.tvIncomeType,
                    StringBuilder()
                        .append('(')
                        .append(
                            when (item?.commissionCat) {
                                "1" -> {
                                    if (item?.statusType == "18" && keyPlatform != "9") {
                                        "拼团订单"
                                    } else if (item?.statusType == "17" && keyPlatform != "9") {
                                        "粉丝订单"
                                    } else if (keyPlatform != "9") {
                                        "用户"
                                    } else {
                                        "未拼中订单"
                                    }
                                }

                                "2" -> {
                                    "服务商分佣"
                                }

                                "3" -> {
                                    if (keyPlatform != "9") {
                                        "推广大使"
                                    } else {
                                        "直推抽中"
                                    }
                                }

                                "4" -> {
                                    "直推抽中"
                                }

                                else -> item?.commissionCat.toString()
                            }
                        )
                        .append(')')
                        .toString()
                )
            } else {
                helper.setText(
                    R.id.tvIncomeType, StringBuilder()
                        .append('(')
                        .append(
                            when (item?.type) {
                                "1" -> {
                                    "商城购物"
                                }

                                "0" -> {
                                    "门店收入"
                                }

                                else -> item?.type.toString()
                            }
                        )
                        .append(')')
                        .toString()
                )
            }
            helper.setText(
                R.id.tvIncomeTypeTitle,
                "积分类型"
            )

        } else if (keyType == mContext.resources.getString(R.string.assets_commission)) {
            // Platforms 10 and 11 show the reward-type row and hide the amount-description row.
            // Every other platform gets the opposite pair, so both rows are reset on each bind.
            if (keyPlatform == "10" || keyPlatform == "11") {
                helper.setGone(R.id.llAmountDesc, true)
                helper.setGone(R.id.llRewardType, false)
            } else {
                helper.setGone(R.id.llAmountDesc, false)
                helper.setGone(R.id.llRewardType, true)
            }

            helper.setText(
                R.id.tvIncomeTitle, when (keyPlatform) {
                    "10" -> {
                        "广告激励"
                    }

                    "11" -> {
                        "预存盲盒金"
                    }

                    else -> {
                        "收益金额"
                    }
                }
            )
            // Platform 9 uses createDate, platforms 10 and 11 use createTime, and anything else
            // uses extDate. For example, keyPlatform "7" shows extDate.
            helper.setText(
                R.id.tvTime,
                if (keyPlatform == "9") {
                    item?.createDate
                } else if (keyPlatform == "10" || keyPlatform == "11") {
                    item?.createTime
                } else {
                    item?.extDate
                }
            )
            helper.setText(
                R.id.tvAmountDesc,
                item?.amountDesc
            )
            // Platform 9 shows totalCommissionFee as a bare two-decimal number. Other platforms
            // put the yuan sign before format2 of amount, so amount 12.5 shows as ￥ followed by
            // format2 of 12.5.
            helper.setText(
                R.id.tvIncome,
                if (keyPlatform == "9") {
                    format2(item?.totalCommissionFee?.toDouble() ?: 0.0)
                } else {
                    "￥" + format2(item?.amount?.toDouble() ?: 0.0)
                }
            )
            // In this branch the label always comes from commissionCat, whatever the platform. An
            // unknown category is shown raw, and a null one as the text "null".
            helper.setText(
                R.id.tvIncomeType, StringBuilder()
                    .append('(')
                    .append(
                        when (item?.commissionCat) {
                            "1" -> {
                                // For category "1" off platform 9, statusType "18" gives the
                                // group-buy label, "17" the fan-order label, and anything else the
                                // user label. On platform 9, the last branch is taken.
                                if (item?.statusType == "18" && keyPlatform != "9") {
                                    "拼团订单"
                                } else if (item?.statusType == "17" && keyPlatform != "9") {
                                    "粉丝订单"
                                } else if (keyPlatform != "9") {
                                    "用户"
                                } else {
                                    "未拼中订单"
                                }
                            }

                            "2" -> {
                                "服务商分佣"
                            }

                            "3" -> {
                                // Category "3" reads as the promotion-ambassador label except on
                                // platform 9, where it shares the direct-referral label that "4"
                                // always uses.
                                if (keyPlatform != "9") {
                                    "推广大使"
                                } else {
                                    "直推抽中"
                                }
                            }

                            "4" -> {
                                "直推抽中"
                            }

                            else -> item?.commissionCat.toString()
                        }
                    )
                    .append(')')
                    .toString()
            )
            helper.setText(
                R.id.tvIncomeTypeTitle,
                "返佣类型"
            )
        }
    }
}
