/*
 * Bottom dialog that shows a withdrawal breakdown: charge rate, charge amount, withdrawal amount,
 * contribution used and final total. Callers set the charge, amount, contribution rate and
 * callback before showing it, because setUiBeforShow reads them once while building the text. The
 * confirm button hands the figures to the callback, then dismisses.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.view.View
import com.flyco.dialog.widget.base.BottomBaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.format3
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.plus
import com.renlelia.liantao.business.util.times
import kotlinx.android.synthetic.main.withdrawal_transfers_hint_dialog.*
import java.math.BigDecimal

class WithdrawaTransfersHintDialog(context: Context) : BottomBaseDialog<WithdrawaTransfersHintDialog>(context) {
    override fun onCreateView(): View {
        return View.inflate(context, R.layout.withdrawal_transfers_hint_dialog, null)
    }

    /**
     * The JvmName rename keeps each generated property setter from clashing with the explicit
     * setter below, which has the same JVM signature.
     */
    @set:JvmName("setCharge0")
    var charge: Number = 1.0
    fun setCharge(v: Number) { charge = v }
    @set:JvmName("setWithdrawAmount0")
    var withdrawAmount: String = ""
    fun setWithdrawAmount(v: String) { withdrawAmount = v }
    @set:JvmName("setGivenCcqContributionRate0")
    var givenCcqContributionRate: Number = 0.0
    fun setGivenCcqContributionRate(v: Number) { givenCcqContributionRate = v }
    @set:JvmName("setCallBack0")
    var callBack: ((String, String, String) -> Unit)? = null
    fun setCallBack(v: ((String, String, String) -> Unit)?) { callBack = v }

    override fun setUiBeforShow() {
        ivClose.setOnClickListener {
            dismiss()
        }
        stWithdrawal.setOnClickListener {
            // Total uses BigDecimal from charge's string form, so amount "100" and charge 0.05
            // give "105.00".
            callBack?.invoke(withdrawAmount, charge.toString(),
                    withdrawAmount.toBigDecimal().multiply(BigDecimal.ONE.add(BigDecimal(charge.toString()))).toString())
            dismiss()
        }

        // 消耗淘豆积分 比例
        tvChargeRate.text = "消耗淘豆积分 (${charge * 100}%)"

        // 消耗淘豆积分 数额
        tvCharge.text = (withdrawAmount.toDouble() * charge).toDouble().format6()

        // 提现金额
        tvWithdrawalCCQ.text = "${withdrawAmount.toDouble().format6()}"

        // toLong throws on a fractional or blank amount, such as "12.5".
        val number: Number = withdrawAmount.toLong()
        val accumulatesUsed = number + (number * charge * givenCcqContributionRate)

        // 贡献值
        tvConsumptionContribution.text = "-${accumulatesUsed.toDouble().format3()}"

        // Same total as the callback, in double arithmetic: 100 × (1 + 0.05) = 105.0 before
        // formatting.
        tvFinalCCQ.text = (withdrawAmount.toDouble() * (1 + charge)).toDouble().format6()
    }
}
