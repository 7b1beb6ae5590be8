/*
 * Bottom-sliding dialog that inflates the withdrawal_ccq_dialog layout and does no setup before it
 * is shown, so it displays the layout as inflated.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.view.View

import com.flyco.dialog.widget.base.BottomBaseDialog
import com.renlelia.liantao.R

class WithdrawalCCQDialog(context: Context) : BottomBaseDialog<WithdrawalCCQDialog>(context) {

    override fun setUiBeforShow() {

    }

    override fun onCreateView(): View {
        return View.inflate(context, R.layout.withdrawal_ccq_dialog, null)

    }

}
