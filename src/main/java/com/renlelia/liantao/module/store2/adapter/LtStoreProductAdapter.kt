/*
 * Binds one store or street product row per item: cover image, optional ranking badge, a savings
 * label, name, description, bold price, category, distance, promotion badges and a struck-through
 * list price. The constructor flag isStore hides the savings label and every promotion badge, so
 * one layout serves both store and non-store lists. The ranking switch is read on every bind, so
 * changing it only affects rows bound afterwards.
 */
package com.renlelia.liantao.module.store2.adapter

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.LtStoreProductInfo
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format1
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.loge
import com.renlelia.liantao.business.util.PriceCalculateHelper
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.utils.SpannableStringUtil
import java.math.BigDecimal

/**
 * isStore is fixed at construction; when true the savings label and the six promotion badges are
 * always hidden whatever the item holds.
 */
class LtStoreProductAdapter(val isStore: Boolean = false) :
    BaseQuickAdapter<LtStoreProductInfo, BaseViewHolder>(R.layout.item_ltstore_product_info) {
    var pageType: String? = null
    /**
     * The renamed JVM setter keeps the generated property setter from clashing with the explicit
     * setShowRanking(Boolean) function, which has the same JVM signature.
     */
    @set:JvmName("setShowRanking0")
    var isShowRanking = true
    fun setShowRanking(v: Boolean) { isShowRanking = v }
    /**
     * showRanking delegates to isShowRanking through a property reference, so both names read and
     * write one value; the JvmName renames avoid clashing with the existing getter and setter
     * signatures.
     */
    @get:JvmName("showRanking0") @set:JvmName("showRanking1") var showRanking by this::isShowRanking
    var isShowDistance = true
    override fun convert(helper: BaseViewHolder?, item: LtStoreProductInfo?) {
        // Subtracting the header count makes the first data row index 0, so it shows TOP1 even
        // when headers are added above it.
        val i = (helper?.adapterPosition ?: 0) - headerLayoutCount
        helper?.run {
            getView<ImageView>(R.id.ivCover).loadImageRound(
                item?.itemPic, 6f,
                R.drawable.goods_gd_placeholder, R.drawable.goods_gd_placeholder
            )
            val svRanking = getView<SuperTextView>(R.id.svRanking)
            // The text is only set when shown, but visibility is updated on every bind so a
            // recycled row cannot keep a stale badge.
            if (isShowRanking) {
                svRanking.text = "TOP${i + 1}"
            }
            svRanking.setVisibleOrGone(isShowRanking)
            val svProfitPrice = getView<SuperTextView>(R.id.svProfitPrice)
            if (isStore) {
                svProfitPrice.visibility = View.GONE
            } else {
                // Types 1 and 2 show a self-purchase saving derived from profitPrice, type 3 shows
                // a group-buy saving, and any other type hides the label.
                when (item?.itemType) {
                    "1", "2" -> {
                        svProfitPrice.setVisibleOrGone(true)
                        // A null profitPrice is treated as 0.0 before PriceCalculateHelper
                        // converts it to the saving shown with two decimals.
                        svProfitPrice.text =
                            "自购省￥${PriceCalculateHelper.getInstance().selfEarnStreetProduct(item.profitPrice?.toDouble() ?: 0.0).format2()}"
                    }
                    "3" -> {
                        svProfitPrice.setVisibleOrGone(true)
                        val bigDecimal = BigDecimal(item.itemPrice) //商品价格
                        val onlyBigDecimal = BigDecimal(item.onlyPrice) //单独购买价格
                        val grantBigDecimal = BigDecimal(item.groupPrice) //拼团价格
                        var tmpResult: BigDecimal = BigDecimal.ZERO
                        // compareTo == 1 means strictly positive, and a positive solo price wins
                        // over the group price; e.g. item 99.9, solo 0, group 79.9 gives 20.00,
                        // while both at zero leave the saving at zero.
                        if (onlyBigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                            tmpResult = bigDecimal.subtract(onlyBigDecimal)
                        } else if (grantBigDecimal.compareTo(BigDecimal.ZERO) == 1) {
                            tmpResult = bigDecimal.subtract(grantBigDecimal)
                        }
                       loge("tmp:$tmpResult")
                        svProfitPrice.text = "拼中省￥${tmpResult.setScale(2, BigDecimal.ROUND_HALF_UP)}"
                    }
                    else -> {
                        svProfitPrice.setVisibleOrGone(false)
                    }
                }
                // This line runs after the when block and decides the final visibility from the
                // type alone: visible for 1, 2 or 3, gone otherwise.
                svProfitPrice.visibility = if (item?.itemType in arrayOf("1", "2", "3")) View.VISIBLE else View.GONE


            }


            setText(R.id.tv_product_name, item?.itemTitle)
            setText(R.id.tv_product_desc, item?.itemDesc)
            setText(
                R.id.tv_price,
                SpannableStringUtil
                    .getBuilder(mContext.resources.getString(R.string.rmb_symbol))
                    .append((item?.showPriceStr()).toString())
                    .setTextSize(SizeUtils.dp2px(18f))
                    .setBold()
                    .create()
            )
            setText(R.id.tvCategory, item?.categoryName)
            val svDistance = getView<SuperTextView>(R.id.svDistance)
            // With a distance, values above 1 km are shown in kilometres via format1, otherwise
            // converted to metres; a null distance hides the label.
            item?.kilometers?.apply {
                svDistance.setVisibleOrGone(true)
                // For example 2.35 takes the KM branch, while 0.35 becomes 350 before format0 and
                // is shown in metres; exactly 1 also takes the metre branch.
                if (toDouble() > 1) {
                    svDistance.text = "${toDouble().format1()}KM"
                } else {
                    svDistance.text = "${(toDouble() * 1000).format0()}米"
                }
                if (item.kilometers == null) {
                    svDistance.setVisibleOrGone(false)
                }
            } ?: run {
                svDistance.setVisibleOrGone(false)
            }

            val svPvCount = getView<SuperTextView>(R.id.svPvCount)
            val tvDiscount = getView<TextView>(R.id.tvDiscount)
            val svExchange = getView<TextView>(R.id.svExchange)
            val svIntegral = getView<TextView>(R.id.svIntegral)
            val svCoupon = getView<TextView>(R.id.svCoupon)
            val svGroup = getView<SuperTextView>(R.id.svGroup)
            // Store rows hide all six badges and skip setting their text.
            if (isStore) {
                svPvCount.setVisibleOrGone(false)
                tvDiscount.setVisibleOrGone(false)
                svExchange.setVisibleOrGone(false)
                svIntegral.setVisibleOrGone(false)
                svCoupon.setVisibleOrGone(false)
                svGroup.setVisibleOrGone(false)

            } else {
                // Each badge shows only for a strictly positive amount, with null or missing
                // values counted as 0.0.
                svExchange.setVisibleOrGone(item?.groupCcq?.toDouble() ?: 0.0 > 0)
                svIntegral.setVisibleOrGone((item?.giveCcq?.toDouble() ?: 0.0) > 0)
                svCoupon.setVisibleOrGone((item?.cashCouponPrice?.toDouble() ?: 0.0) > 0)
                // The group badge is shown only for type 3, but its text is filled with groupNum
                // for every item, printing "null" when it is absent.
                svGroup.setVisibleOrGone(item?.itemType == "3")//是否拼团
                svGroup.text ="${item?.groupNum}"
                svPvCount.text = "附近有${item?.viewsNum ?: 0}人关注"
                tvDiscount.text = "${item?.discount}折"
            }
            // The flags are assigned, not combined, on every bind, so this view ends up with
            // exactly strike-through plus anti-aliasing.
            getView<TextView>(R.id.tvItemPrice).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setText(R.id.tvItemPrice, "￥${item?.itemPrice}")
        }
    }


}
