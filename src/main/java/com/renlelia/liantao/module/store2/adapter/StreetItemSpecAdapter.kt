/*
 * Binds each spec row of a store item's spec list to an editable price, stock and free-asset form,
 * and writes every edit straight back into that row's StreetItemSpecRequest. The adapter-wide type
 * string is fixed when the adapter is built. It decides which price sections stay visible and
 * which key a label click reports to the screen through the optional click callbacks. On each
 * bind, convert first normalises the item's price strings, then removes the watchers left by the
 * row's previous bind, then fills the fields, and only then attaches fresh watchers, so filling
 * the fields cannot change any item. The watchers also toggle warning and tip texts from price
 * rules that compare the item's own fields.
 */
package com.renlelia.liantao.module.store2.adapter

import android.support.constraint.ConstraintLayout
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.request.StreetItemSpecRequest
import com.renlelia.liantao.business.util.format0
import com.renlelia.liantao.business.util.format2
import com.renlelia.liantao.business.util.format6
import com.quanetra.common.extension.addNumberTextWatch
import com.quanetra.common.extension.getTextStr
import com.quanetra.common.extension.nullOr0
import com.quanetra.common.extension.setSafeText
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.extension.toDoubleExt
import com.quanetra.common.extension.toDoubleOrEmpty

/**
 * One row per StreetItemSpecRequest, inflated from item_specs_price; type "2" and type "3" each
 * hide a different set of sections, and any other value leaves the layout as inflated.
 */
class StreetItemSpecAdapter(val type: String, dataList: MutableList<StreetItemSpecRequest>?) : BaseQuickAdapter<StreetItemSpecRequest, BaseViewHolder>(R.layout.item_specs_price, dataList) {

    private var onDeleteListener: ((position: Int) -> Unit)? = null

    /**
     * Adapter position of the row whose stock field last gained focus, written by the focus
     * listener at the end of convert.
     */
    private var etFocusPos = 0

    //结算价点击
    private var onSettlementPriceClick: ((key: String) -> Unit)? = null

    //零售价点击
    private var onRetailPriceClick: ((key: String) -> Unit)? = null

    /**
     * Receives the fixed key ITEM_GIVE_CCQ when the free-asset label is tapped.
     */
    private var onFreeAssetsClick: ((key: String) -> Unit)? = null

    /**
     * Receives GROUP_SKU_EDIT for type "3" and ITEM_SKU_EDIT otherwise when the stock label is
     * tapped.
     */
    private var onStockClick: ((key: String) -> Unit)? = null


    /**
     * Clears focus from all eight editable fields when a row leaves the window, so no detached row
     * keeps keyboard focus.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val editConfigurationName = holder.getView<EditText>(R.id.editConfigurationName)
        val editSettlementPrice = holder.getView<EditText>(R.id.editSettlementPrice)
        val editPureCash = holder.getView<EditText>(R.id.editPureCash)
        val editCombinationCash = holder.getView<EditText>(R.id.editCombinationCash)
        val editCombinationAssets = holder.getView<EditText>(R.id.editCombinationAssets)
        val editCostPrice = holder.getView<EditText>(R.id.editCostPrice)
        val editFreeUnit = holder.getView<EditText>(R.id.editFreeUnit)
        val editNum = holder.getView<EditText>(R.id.editNum)

        editConfigurationName.clearFocus()
        editSettlementPrice.clearFocus()
        editPureCash.clearFocus()
        editCombinationCash.clearFocus()
        editCombinationAssets.clearFocus()
        editCostPrice.clearFocus()
        editFreeUnit.clearFocus()
        editNum.clearFocus()
    }

    /** Adds a number watcher and keeps it in the view's tag, so the next bind can remove it. */
    private fun EditText.addBoundNumberTextWatch(callback: (String) -> Unit) {
        // Appending to the list instead of replacing it keeps every watcher added in one bind;
        // editFreeUnit gets two, and both must be removable on the next bind.
        tag = (tag as? List<*>).orEmpty() + addNumberTextWatch(callback = callback)
    }

    fun setOnDeleteListener(block: (position: Int) -> Unit) {
        onDeleteListener = block
    }

    fun setOnSettlementPriceClick(block: (key: String) -> Unit) {
        onSettlementPriceClick = block
    }

    fun setOnRetailPriceClick(block: (key: String) -> Unit) {
        onRetailPriceClick = block
    }

    fun setOnFreeAssetsClick(block: (key: String) -> Unit) {
        onFreeAssetsClick = block
    }

    fun setOnStockClick(block: (key: String) -> Unit) {
        onStockClick = block
    }

    /**
     * With a null holder nothing is bound; with a null item the label, visibility and click setup
     * still runs but no field is filled and no watcher is attached.
     */
    override fun convert(helper: BaseViewHolder?, item: StreetItemSpecRequest?) {
        helper ?: return
        val editConfigurationName = helper.getView<EditText>(R.id.editConfigurationName)
        val tvSpecText = helper.getView<TextView>(R.id.tvSpecText)
        val svDelete = helper.getView<View>(R.id.svDelete)
        // Row labels are numbered from one, so position 0 shows the suffix 1.
        tvSpecText.text = "规格${(helper.adapterPosition + 1)}"
        svDelete.setOnClickListener {
            // The position is read when the delete view is tapped, not when the row is bound, so
            // it stays correct after rows above it are removed.
            onDeleteListener?.invoke(helper.adapterPosition)
        }

        val tvSettlementPrice = helper.getView<TextView>(R.id.tvSettlementPrice)
        val llSettlementPrice = helper.getView<LinearLayout>(R.id.llSettlementPrice)
        val editSettlementPrice = helper.getView<EditText>(R.id.editSettlementPrice)

        val tvRetailPrice = helper.getView<TextView>(R.id.tvRetailPrice)
        val llRetailPrice = helper.getView<ConstraintLayout>(R.id.llRetailPrice)
        val editPureCash = helper.getView<EditText>(R.id.editPureCash)
        val tvPureCash = helper.getView<TextView>(R.id.tvPureCash)
        val tvPureCashWarn = helper.getView<TextView>(R.id.tvPureCashWarn)

        val viewLine1 = helper.getView<View>(R.id.viewLine1)

        val tvCombinationPrice = helper.getView<TextView>(R.id.tvCombinationPrice)
        val tvCombinationPriceSymbol = helper.getView<TextView>(R.id.tvCombinationPriceSymbol)
        val editCombinationCash = helper.getView<EditText>(R.id.editCombinationCash)
        val tvAssetsTitle = helper.getView<TextView>(R.id.tvAssetsTitle)
        val editCombinationAssets = helper.getView<EditText>(R.id.editCombinationAssets)
        val tvCombinationPriceWarn = helper.getView<TextView>(R.id.tvCombinationPriceWarn)

        val tvCostPrice = helper.getView<TextView>(R.id.tvCostPrice)
        val llCostPrice = helper.getView<LinearLayout>(R.id.llCostPrice)
        val editCostPrice = helper.getView<EditText>(R.id.editCostPrice)

        val colAssets = helper.getView<ConstraintLayout>(R.id.colAssets)
        val tvAssets = helper.getView<TextView>(R.id.tvAssets)
        val viewLined = helper.getView<View>(R.id.viewLined)
        val tvFreeAssets = helper.getView<TextView>(R.id.tvFreeAssets)
        val ivFreeAssets = helper.getView<ImageView>(R.id.ivFreeAssets)
        val tvFreeUnit = helper.getView<TextView>(R.id.tvFreeUnit)
        val editFreeUnit = helper.getView<EditText>(R.id.editFreeUnit)
        val tvfreeTip = helper.getView<TextView>(R.id.tvfreeTip)

        val tvStock = helper.getView<TextView>(R.id.tvStock)
        val tvSub = helper.getView<TextView>(R.id.tvSub)
        val editNum = helper.getView<EditText>(R.id.editNum)
        val tvAdd = helper.getView<TextView>(R.id.tvAdd)

        // Because type never changes for this adapter, these sections are hidden on every row and
        // never need to be made visible again on recycled rows.
        if (type == "2") {//纯金
            tvSettlementPrice.visibility = View.GONE
            llSettlementPrice.visibility = View.GONE

            tvRetailPrice.visibility = View.GONE
            llRetailPrice.visibility = View.GONE
            editPureCash.visibility = View.GONE
            tvPureCash.visibility = View.GONE
            tvPureCashWarn.visibility = View.GONE
            viewLine1.visibility = View.GONE

            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE

            tvCostPrice.visibility = View.GONE
            llCostPrice.visibility = View.GONE
        } else if (type == "3") {//组合金
            viewLine1.visibility = View.GONE
            tvCombinationPrice.visibility = View.GONE
            tvCombinationPriceSymbol.visibility = View.GONE
        }

        if (item != null) {


            // The first spec row cannot be deleted from its own delete view; every later row can.
            if (helper.adapterPosition == 0) {
                svDelete.visibility = View.GONE
            } else {
                svDelete.visibility = View.VISIBLE
            }
            item.groupCcq = item.groupCcq.toDoubleOrEmpty()
            item.closePrice = item.closePrice.toDoubleOrEmpty()
            item.onlyPrice = item.onlyPrice.toDoubleOrEmpty()
            item.groupPrice = item.groupPrice.toDoubleOrEmpty()
            item.itemPrice = item.itemPrice.toDoubleOrEmpty()
            // A recycled row still holds the watchers of the spec it showed before. They are dropped
            // before the texts are set, so they cannot write into that spec.
            for (edit in listOf(editConfigurationName, editSettlementPrice, editPureCash, editCombinationCash,
                    editCombinationAssets, editCostPrice, editNum, editFreeUnit)) {
                (edit.tag as? List<*>)?.forEach { edit.removeTextChangedListener(it as TextWatcher) }
                edit.tag = null
            }
            editConfigurationName.setSafeText(item.itemSpecName)
            editSettlementPrice.setSafeText(item.closePrice)
            editPureCash.setSafeText(item.onlyPrice)
            editCombinationCash.setSafeText(item.groupPrice)
            editCombinationAssets.setSafeText(item.groupCcq)
            editCostPrice.setSafeText(item.itemPrice)
            editNum.setSafeText(item.itemNum)
            //领取资产
            tvAssets.setSafeText(item.userAssets)

            // giveCcq is normalised first because nullOr0 on it decides isFreeAssets, the switch
            // image and the visibility of the free-unit field and tip.
            item.giveCcq = item.giveCcq.toDoubleExt()
            item.isFreeAssets = item.giveCcq.nullOr0()
            tvFreeUnit.setVisibleOrGone(item.giveCcq.nullOr0())
            editFreeUnit.setVisibleOrGone(item.giveCcq.nullOr0())
            tvfreeTip.setVisibleOrGone(item.giveCcq.nullOr0())
            editFreeUnit.setSafeText(item.giveCcq)
            ivFreeAssets.setImageResource(if (item.giveCcq.nullOr0()) {
                R.mipmap.button_switch_p
            } else {
                R.mipmap.button_switch_n
            })
            //免费领取资产提示语
            //免费领取资产数量 * 消耗系数 / 100
            if (item.isFreeAssets) {
                // For example, consumeRate 80 and giveCcq 50 give 80 × 50 / 100 = 40, passed
                // through format6, and the fee part becomes 100 − 80 = 20, passed through format2
                // with a percent sign appended.
                var doub = (item.consumeRate * item.giveCcq!!.toDouble()).div(100).format6()
                //平台手续费百分比
                val contentStr = (100 - item.consumeRate).format2().plus("%")
                tvfreeTip.text = "用户购买后获得" + doub + "淘豆，平台收取" + contentStr + "手续费"
            }
            //监听
            editConfigurationName.addBoundNumberTextWatch {
                item.itemSpecName = it
            }
            // Empty text clears closePrice to null; any other text is parsed and stored with
            // format2, so the pure-cash and combination checks compare against the formatted
            // value.
            editSettlementPrice.addBoundNumberTextWatch {
                item.closePrice = if (TextUtils.isEmpty(it)) {
                    null
                } else {
                    it?.toDouble()?.format2()
                }
            }
            // The warning shows when the field is empty, when no settlement price is set, or when
            // the price is below 1.05 times the settlement price. For example, a settlement price
            // of 10.00 needs at least 10.50: 10.40 shows the warning and 10.50 hides it.
            editPureCash.addBoundNumberTextWatch {
                if (TextUtils.isEmpty(it)) {
                    item.onlyPrice = null
                    tvPureCashWarn.setVisibleOrGone(true)
                } else {
                    item.onlyPrice = it?.toDouble()?.format2()
                    //1. 先校验结算价
                    if (TextUtils.isEmpty(item.closePrice)) {
                        //结算价未输入
                        tvPureCashWarn.setVisibleOrGone(true)
                    } else {

                        // closePrice is known to be non-empty here and onlyPrice was just set from
                        // non-empty text, so the comparison branch is the one normally taken.
                        if (!TextUtils.isEmpty(item.onlyPrice) && !TextUtils.isEmpty(item.closePrice)) {
                            if (item.onlyPrice!!.toDouble() < item.closePrice!!.toDouble() * 1.05) {
                                //纯现金低于结算价的1.05倍
                                tvPureCashWarn.setVisibleOrGone(true)
                            } else {//成功
                                tvPureCashWarn.setVisibleOrGone(false)
                            }
                        } else {
                            tvPureCashWarn.setVisibleOrGone(false)
                        }
                    }
                }
            }
            // Same rule as pure cash, applied to groupPrice and its own warning: empty text, a
            // missing settlement price, or a value below 1.05 times the settlement price shows the
            // warning.
            editCombinationCash.addBoundNumberTextWatch {
                if (TextUtils.isEmpty(it)) {
                    item.groupPrice = null
                    tvCombinationPriceWarn.setVisibleOrGone(true)
                } else {
                    item.groupPrice = it?.toDouble()?.format2()
                    //1. 先校验结算价
                    if (TextUtils.isEmpty(item.closePrice)) {
                        //结算价未输入
                        tvCombinationPriceWarn.setVisibleOrGone(true)
                    } else {

                        if (!TextUtils.isEmpty(item.groupPrice) && !TextUtils.isEmpty(item.closePrice)) {
                            if (item.groupPrice!!.toDouble() < item.closePrice!!.toDouble() * 1.05) {
                                //组合现金低于结算价的1.05倍
                                tvCombinationPriceWarn.setVisibleOrGone(true)
                            } else {//成功
                                tvCombinationPriceWarn.setVisibleOrGone(false)
                            }
                        } else {
                            tvCombinationPriceWarn.setVisibleOrGone(false)
                        }
                    }
                }
            }
            editCombinationAssets.addBoundNumberTextWatch {
                item.groupCcq = it
            }
            editCostPrice.addBoundNumberTextWatch {
                item.itemPrice = if (TextUtils.isEmpty(it)) {
                    null
                } else {
                    it?.toDouble()?.format2()
                }
            }
            editNum.addBoundNumberTextWatch {
                item.itemNum = it
            }
            // This watcher and the one added later on the same field both run on each change in
            // the order they were added, so for empty text giveCcq briefly takes the empty string
            // and is then replaced by "0".
            editFreeUnit.addBoundNumberTextWatch {
                item.giveCcq = it
            }
            //加减号
            tvSub.setOnClickListener {
                // The buttons only rewrite editNum's text; itemNum then changes through the
                // watcher on editNum, since setText passes through TextWatchers.
                updateNumArea(false, editNum)
            }
            tvAdd.setOnClickListener {
                updateNumArea(true, editNum)
            }
            //开关
            ivFreeAssets.setOnClickListener {
                // The flag is flipped on the item itself, so the switch state survives rebinding
                // even though giveCcq is not read back here.
                item.isFreeAssets = !item.isFreeAssets
                tvFreeUnit.setVisibleOrGone(item.isFreeAssets)
                editFreeUnit.setVisibleOrGone(item.isFreeAssets)
                tvfreeTip.setVisibleOrGone(item.isFreeAssets)
                // Clearing the field drops any amount typed while the switch was on; giveCcq only
                // changes through the watchers bound to editFreeUnit.
                editFreeUnit.setText("")
                ivFreeAssets.setImageResource(if (item.isFreeAssets) {
                    R.mipmap.button_switch_p
                } else {
                    R.mipmap.button_switch_n
                })
                // Hides the keyboard that may have been open for the free-unit field, which can
                // become hidden here.
                KeyboardUtils.hideSoftInput(editFreeUnit)
            }
            // An empty field is stored as "0", which hides and empties the tip; any other value
            // recomputes the tip from consumeRate.
            editFreeUnit.addBoundNumberTextWatch {
                item.giveCcq = if (TextUtils.isEmpty(it)) "0" else it

                if (item.giveCcq == "0") {
                    tvfreeTip.text = ""
                    tvfreeTip.setVisibleOrGone(false)
                } else {

                    // The amount is parsed from the field's current text. A trailing decimal point
                    // is stripped before parsing, so "12." reads as 12, and a lone "." reads as 0.
                    val contentStr = editFreeUnit.text.toString()
                    val number = if (TextUtils.isEmpty(contentStr)) {
                        0.0
                    } else {
                        //处理以小数点结尾的输入
                        if (contentStr.endsWith(".")) {
                            if (contentStr.length == 1) {
                                0.0
                            } else {
                                val contentStr = contentStr.replace(".", "")
                                contentStr.toDouble()
                            }
                        } else {
                            contentStr.toDouble()
                        }
                    }
                    //0 隐藏
                    tvfreeTip.setVisibleOrGone(number > 0)
                    //免费领取资产数量 * 消耗系数 / 100
                    var doub = (item.consumeRate * number).div(100).format6()
                    val contentStr2 = (100 - item.consumeRate).format2().plus("%")
                    tvfreeTip.text = "用户购买后获得" + doub + "淘豆，平台收取" + contentStr2 + "手续费"
                }
            }
        }

        // The key sent to the screen depends only on the adapter type: "3" selects the GROUP_
        // variant and every other type selects the ITEM_ variant.
        tvSettlementPrice.setOnClickListener {
            onSettlementPriceClick?.invoke(if (type == "3") {//组合金
                "GROUP_SETTLEMENT_PRICE"
            } else {//纯金
                "ITEM_SETTLEMENT_PRICE"
            })
        }
        tvRetailPrice.setOnClickListener {
            onRetailPriceClick?.invoke(if (type == "3") {//组合金
                "GROUP_RETAIL_PRICE"
            } else {//纯金
                "ITEM_RETAIL_PRICE"
            })
        }
        tvFreeAssets.setOnClickListener {
            onFreeAssetsClick?.invoke("ITEM_GIVE_CCQ")
        }
        tvStock.setOnClickListener {
            onStockClick?.invoke(if (type == "3") {//组合金
                "GROUP_SKU_EDIT"
            } else {//纯金
                "ITEM_SKU_EDIT"
            })
        }
        // Only gaining focus updates etFocusPos; losing focus leaves the last recorded position in
        // place.
        editNum.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                etFocusPos = helper.adapterPosition
            }
        }
    }

    /**
     * isAdd true增加数量，否则false减少数量
     * editNum 规格库存EditText控件
     */
    private fun updateNumArea(isAdd: Boolean, editNum: EditText) {
        // Steps the stock count by one and never goes below 1. An empty field becomes "1" in both
        // directions; "3" plus one is 4.0, written through format0; "5" minus one gives 4; any
        // value at or below 1, such as "1" or "0.5", is reset to "1" when decreasing.
        if (isAdd) {
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                editNum.setText((1 + editNum.getTextStr().toDouble()).format0())
            }
        } else {
            if (TextUtils.isEmpty(editNum.getTextStr())) {
                editNum.setText("1")
            } else {
                if (editNum.getTextStr().toDouble() <= 1) {
                    editNum.setText("1")
                } else {
                    editNum.setText((editNum.getTextStr().toDouble() - 1).format0())
                }
            }
        }
    }
}
