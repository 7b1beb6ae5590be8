/*
 * Shows one record taken from the launching Intent: its id, type name, amount and time go into
 * four text views. Nothing is fetched from the network, and toBigDecimalStr formats the amount
 * before the unit suffix is appended.
 */
package com.renlelia.liantao.module.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.user.UserCcqRecordBean
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.toBigDecimalStr
import com.renlelia.liantao.module.base.THZBaseActivity

class WithdrawalListDetailActivity : THZBaseActivity() {

	companion object {
		private  const val KEY_DATA = "DATA"

		/**
		 * The record goes in as a Serializable extra under KEY_DATA, and onCreate reads it back
		 * with getSerializableExtra.
		 */
		fun startActivity(context: Context, bean: UserCcqRecordBean) {
			val intent = Intent(context, WithdrawalListDetailActivity::class.java)
			intent.putExtra(KEY_DATA, bean)
			context.startActivity(intent)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.wallet_activity_list_detail)
		initToolbar("收支明细")
		// The cast is nullable, so a missing extra leaves bean null.
		val bean = intent.getSerializableExtra(KEY_DATA) as UserCcqRecordBean?
		findViewById<TextView>(R.id.tvOrderNum).text = (bean?.id).toString()
		findViewById<TextView>(R.id.tvType).text = bean?.typeName
		findViewById<TextView>(R.id.tvPrice).text = (bean?.amount?.let { toBigDecimalStr(it) }) + "个"
		findViewById<TextView>(R.id.tvTime).text = bean?.extDate
	}
}
