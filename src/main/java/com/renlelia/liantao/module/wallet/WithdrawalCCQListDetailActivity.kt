/*
 * Shows the details of one record passed in through the launching Intent. Records of type "3" or
 * "4" are fetched again from "/bill/donation/detail", and any other type is shown straight from
 * the Intent. onCreate picks one of three layout sections from the Intent's type and wires the
 * copy buttons. request sends the lookup, and onResponseSuccess parses the reply, replaces mBean
 * and fills the matching section. The copy buttons read mBean when clicked, so after a successful
 * reply they copy values from the server's record rather than the Intent's.
 */
package com.renlelia.liantao.module.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.user.UserCcqRecordBean
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.VerificationUtil
import com.renlelia.liantao.business.util.format6
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.business.util.plus
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper

class WithdrawalCCQListDetailActivity : THZBaseActivity() {

	companion object {
		private  const val KEY_DATA = "DATA"
		/**
		 * The record goes in as a Serializable extra under KEY_DATA, and onCreate reads it back
		 * with getSerializableExtra.
		 */
		fun startActivity(context: Context, bean: UserCcqRecordBean) {
			val intent = Intent(context, WithdrawalCCQListDetailActivity::class.java)
			intent.putExtra(KEY_DATA, bean)
			context.startActivity(intent)
		}

	}
	/**
	 * Starts as the Intent's record and is replaced by the parsed server record in
	 * onResponseSuccess.
	 */
	var mBean:UserCcqRecordBean? = null
	private   var mType:Int = 0
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.wallet_activity_ccq_list_detail)
		QMUIStatusBarHelper.setStatusBarLightMode(this)
		initToolbar("收支明细")
		mBean = intent.getSerializableExtra(KEY_DATA) as UserCcqRecordBean?
		mType = when (mBean?.type) {
			"3" -> 3
			"4" -> 4
			else -> 0
		}

		// types 3 and 4 load their details from the server
		if (mType != 0) {
			request((mBean?.id).toString(),mBean?.type?:"")
		}else{
			showType0(mBean)
		}
		// Section visibility is fixed here from the Intent's type and is not changed when the
		// server reply arrives.
		findViewById<LinearLayout>(R.id.llType3).setVisibleOrGone(mType == 3)
		findViewById<LinearLayout>(R.id.llType4).setVisibleOrGone(mType == 4)
		findViewById<LinearLayout>(R.id.llTypeOther).setVisibleOrGone(mType == 0)

		findViewById<SuperTextView>(R.id.tvCopyGiverAlipay).setOnClickListener {
			// Copies only when an account exists; otherwise it just shows the toast that the
			// showType3 label also uses.
			if (mBean?.account.isNullOrEmpty()) {
				ToastUtils.showShort("暂未填写，请致电赠送人")
			}else{
				ClipboardUtils.copyText(mBean?.account)
				ToastUtils.showShort("复制成功")

			}
		}
		findViewById<SuperTextView>(R.id.tvCopyGiverMobile).setOnClickListener {
			ClipboardUtils.copyText(getPhoneNUmberWithAraCode())
			ToastUtils.showShort("复制成功")
		}

		findViewById<SuperTextView>(R.id.tvGetCopyMobile).setOnClickListener {

			ClipboardUtils.copyText(getPhoneNUmberWithAraCode())
			ToastUtils.showShort("复制成功")
		}

		findViewById<SuperTextView>(R.id.tvGetCopyInviteCode).setOnClickListener {

			ClipboardUtils.copyText(mBean?.inviteCode)
			ToastUtils.showShort("复制成功")
		}

	}

	/**
	 * Adds "+" and the area code whenever areaCode is non-null, without the isShowAreaCode check
	 * used by showType3 and showType4. For example, areaCode "86" with a null mobile returns
	 * "+86".
	 */
	private  fun getPhoneNUmberWithAraCode():String{
		val areaCode = mBean?.areaCode

		return if (areaCode != null) {
			"+$areaCode${mBean?.mobile ?: ""}"
		} else {
			mBean?.mobile ?: ""

		}
	}

	private  fun showType3(bean:UserCcqRecordBean?) {
		// Uses realName unless it is null or empty, then username, then an empty string.
		findViewById<TextView>(R.id.tvGiverName).text =   (if (bean?.realName.isNullOrEmpty()) bean?.username else bean?.realName) ?: ""
		// Reads mBean rather than bean, which works because onResponseSuccess assigns mBean before
		// calling this method.
		val areaCode = mBean?.areaCode
		findViewById<TextView>(R.id.tvGiverMobile).text = if (VerificationUtil.isShowAreaCode(areaCode) && areaCode != null) {
			"+$areaCode${mBean?.mobile ?: ""}"
		} else {
			mBean?.mobile ?: ""

		}
		findViewById<TextView>(R.id.tvGiverAlipay).text = if (bean?.account.isNullOrEmpty()) "暂未填写，请致电赠送人" else bean?.account
		findViewById<SuperTextView>(R.id.tvCopyGiverAlipay).setVisibleOrGone(!bean?.account.isNullOrEmpty())
		findViewById<TextView>(R.id.tvGiveCount).text = "+" + (bean?.amount?.let { format6(it.toDouble()) }) + "个"
		findViewById<TextView>(R.id.tvGiveTime).text = bean?.extDate
		findViewById<TextView>(R.id.tvListId).text = bean?.id
	}

	private  fun showType4(bean:UserCcqRecordBean?) {
		findViewById<TextView>(R.id.tvGetName).text =   (if (bean?.realName.isNullOrEmpty()) bean?.username else bean?.realName) ?: ""
		val areaCode = mBean?.areaCode
		findViewById<TextView>(R.id.tvGetMobile).text = if (VerificationUtil.isShowAreaCode(areaCode) && areaCode != null) {
			"+$areaCode${mBean?.mobile ?: ""}"
		} else {
			mBean?.mobile ?: ""

		}
		findViewById<TextView>(R.id.tvGetInviteCode).text = bean?.inviteCode ?: ""

		findViewById<TextView>(R.id.tvActualDeduction).text = (bean?.amount?.let { format6(it.toDouble()) }) + "个"
		// Left null, so shown empty, when charge is missing or not numeric.
		findViewById<TextView>(R.id.tvPoundage).text = bean?.charge?.toDoubleOrNull()?.let { format6(it) }




		// The total is amount plus charge, with a missing or unparsable charge counted as 0. For
		// example, amount "10" and charge "0.5" give 10.5 before format6.
		findViewById<TextView>(R.id.tvGetCount).text = format6(plus(bean?.amount?.toDouble()?:0.0,bean?.charge?.toDoubleOrNull()?:0.0).toDouble())
		findViewById<TextView>(R.id.tvGetListId).text = (bean?.id).toString()
		findViewById<TextView>(R.id.tvGetTime).text = bean?.extDate
	}

	private   fun showType0(bean:UserCcqRecordBean?) {
		findViewById<TextView>(R.id.tvCCQType).text = bean?.typeName ?: ""
		// "+" is added only when amount parses to more than zero. Zero, negative or unparsable
		// amounts get no added sign.
		val sign = if ((bean?.amount?.toDoubleOrNull() ?: 0.0) > 0.0) {
			"+"
		} else {
			""
		}
		findViewById<TextView>(R.id.tvChangeCount).text = "$sign${bean?.amount?.let { format6(it.toDouble()) }}个"
		findViewById<TextView>(R.id.tvSystemListId).text = (bean?.id).toString()
		findViewById<TextView>(R.id.tvSystemTime).text = bean?.extDate
	}

	/**
	 * Shows the loading bar, which every callback below (success, failure, error) dismisses.
	 */
	private  fun  request(id: String, type: String) {
		showLoadingBar()
		val request = buildRequest("/bill/donation/detail")
		request.addParam("id", id)
		request.addParam("type", type)
		request.executeGetRequest()
	}


	override fun onResponseSuccess(request: THZRequest, response: Response) {
		super.onResponseSuccess(request, response)
		dismissLoadingBar()
		if (request.matchGet("/bill/donation/detail")) {
			val bean = Gson().fromJson(response.data, UserCcqRecordBean::class.java)
			// Must be set before the show calls, because showType3 and showType4 read mBean for
			// the area code and mobile.
			mBean = bean
			when (bean?.type) {
				"3" -> {
					showType3(bean)
				}
				"4" -> {
					showType4(bean)
				}
				else -> {
					showType0(mBean)
				}
			}
		}

	}

	/**
	 * Only hides the loading bar, so the type 3 or type 4 section stays unfilled.
	 */
	override fun onRequestFailed(request: THZRequest?, rep: Response?) {
		super.onRequestFailed(request, rep)
		dismissLoadingBar()
	}
	override fun onError(request: THZRequest?, e: Exception?) {
		super.onError(request, e)
		dismissLoadingBar()
	}


}
