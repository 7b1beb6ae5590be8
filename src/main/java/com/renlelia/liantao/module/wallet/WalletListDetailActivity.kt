/*
 * Shows the details of one wallet record, which can be either a commission record or a withdrawal
 * record. Each startActivity overload stores its bean under KEY_DATA along with a "TYPE" tag, and
 * onCreate uses that tag to choose how to read the bean and which fields fill the four text views.
 */
package com.renlelia.liantao.module.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.goods.UserCommissionRecordBean
import com.renlelia.liantao.business.model.me.UserWithdrawBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.base.THZBaseActivity

import kotlinx.android.synthetic.main.wallet_activity_list_detail.*

class WalletListDetailActivity : THZBaseActivity() {
    companion object {
        private const val KEY_DATA = "DATA"

        fun startActivity(context: Context, bean: UserCommissionRecordBean) {
            val intent = Intent(context, WalletListDetailActivity::class.java)
            intent.putExtra(KEY_DATA, bean)
            // This tag is the activity's own name, which onCreate does not match, so commission
            // records are read by the else branch.
            intent.putExtra("TYPE", WalletListDetailActivity::class.java.simpleName)
            context.startActivity(intent)
        }

        fun startActivity(context: Context, bean: UserWithdrawBean) {
            val intent = Intent(context, WalletListDetailActivity::class.java)
            intent.putExtra(KEY_DATA, bean)
            intent.putExtra("TYPE", UserWithdrawBean::class.java.simpleName)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.wallet_activity_list_detail)
        initToolbar("收支详情")
        // Any TYPE other than the withdrawal tag, including a missing one, is treated as a
        // UserCommissionRecordBean.
        when (intent.getStringExtra("TYPE")) {
            UserWithdrawBean::class.java.simpleName -> {
                // The nullable cast turns a missing extra into null, leaving every field's text
                // null instead of crashing.
                val data = intent.getSerializableExtra(KEY_DATA) as UserWithdrawBean?
                tvOrderNum.text = data?.id
                tvType.text = "购物"
                tvPrice.text = data?.amount?.toPlainString()
                tvTime.text = data?.extDate
            }
            else -> {
                val data = intent.getSerializableExtra(KEY_DATA) as UserCommissionRecordBean?
                tvOrderNum.text = data?.orderNo
                tvType.text = "购物"
                // A null record or a null payPrice gives null text. Otherwise the price is
                // formatted with toBigDecimalStr.
                tvPrice.text = if (data != null && data.payPrice != null) toBigDecimalStr(data.payPrice!!) else null
                tvTime.text = data?.orderDate
            }
        }

    }
}
