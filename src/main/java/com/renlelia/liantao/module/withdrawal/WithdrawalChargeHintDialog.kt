/*
 * Bottom dialog that confirms a withdrawal by showing the amount, the fee and the amount left
 * after the fee. Callers set the amount, the optional rate and fixed fee, and a callback before
 * show. setUiBeforShow computes the fee as amount × rate + fixed fee, rounds it to two places and
 * stores it in charge. The confirm button passes the amount, that fee and their difference to the
 * callback.
 */
package com.renlelia.liantao.module.withdrawal

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.BigDecimalUtils

import java.math.BigDecimal

class WithdrawalChargeHintDialog(context: Context) : BottomBaseDialog<WithdrawalChargeHintDialog>(context) {
    //提取金额
    @set:JvmName("setWithdrawAmount0")
    var withdrawAmount: String = ""
    fun setWithdrawAmount(v: String) { withdrawAmount = v }

    //提取手续费用
    private var charge = ""
    fun setCharge(v: String) { charge = v }

    //提取类型
    @set:JvmName("setMWithdrawType0")
    var mWithdrawType: String = ""
    fun setMWithdrawType(v: String) { mWithdrawType = v }
    @set:JvmName("setCallBack0")
    var callBack: ((withdrawAmount: String, charge: String, finalAmount: String) -> Unit?)? = null
    fun setCallBack(v: ((withdrawAmount: String, charge: String, finalAmount: String) -> Unit?)?) { callBack = v }

    //提现手续费百分比
    @set:JvmName("setWithdrawRate0")
    var withdrawRate: String? = null
    fun setWithdrawRate(v: String?) { withdrawRate = v }
    //提现手续费固定金额
    @set:JvmName("setWithdrawCharge0")
    var withdrawCharge: String? = null
    fun setWithdrawCharge(v: String?) { withdrawCharge = v }

    @SuppressLint("SetTextI18n")
    override fun setUiBeforShow() {

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<SuperTextView>(R.id.stWithdrawal).setOnClickListener {
            // Uses the charge computed in setUiBeforShow, which replaces any value given through
            // setCharge; the dialog stays open after the callback runs.
            callBack?.invoke(withdrawAmount, charge, BigDecimal(withdrawAmount).subtract(BigDecimal(charge)).toString())
        }
        val tvWithdrawalAmount = findViewById<TextView>(R.id.tvWithdrawalAmount)
        tvWithdrawalAmount.text = BigDecimalUtils.decimalFormatMoney(withdrawAmount) + "元"
        // withdrawAmount must hold a decimal string before show, because BigDecimal throws
        // NumberFormatException otherwise. A null rate or fixed fee falls back to 0.006 and 1.5,
        // so an amount of 100 gives 0.600 + 1.5 = 2.100.
        val fee = BigDecimal(withdrawAmount)
            .multiply(BigDecimal(withdrawRate ?: "0.006"))
            .add(BigDecimal(withdrawCharge ?: "1.5"))
        // HALF_UP at scale 2 turns 2.100 into "2.10", which becomes both the shown fee and the
        // value passed to the callback.
        charge = BigDecimal(fee.toPlainString()).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
        val tvCharge = findViewById<TextView>(R.id.tvCharge)
        tvCharge.text = charge + "元"
        val tvFinalAmount = findViewById<TextView>(R.id.tvFinalAmount)
        // The final amount shown is the amount minus the rounded fee, worked out through
        // BigDecimalUtils.moneySub.
        tvFinalAmount.text = BigDecimalUtils.moneySub(withdrawAmount, charge) + "元"
    }

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.withdrawal_charge_hint_dialog, null)
    }
}
