/*
 * Screen showing the outcome of a withdrawal. It rebuilds a WithdrawalResut from JSON in the
 * "data" extra, masks the name and account, and shows them beside the amount. startActivity is the
 * matching entry point and writes the bean with Gson under the same key. The confirm button
 * refreshes user data, posts "finish" to StatusLiveData and closes the screen.
 */
package com.renlelia.liantao.module.withdrawal

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.coorchice.library.SuperTextView
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.getUserViewModel
import com.renlelia.liantao.module.base.THZBaseActivity

import java.io.Serializable

class WithdrawalResutActivity:THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawal_activity_result)
        val bean = Gson().fromJson<WithdrawalResut>(intent.getStringExtra("data"),WithdrawalResut::class.java)
        // Mask the second character of the name
        val name = if(bean.name.length>2){
            // For example, a three-letter name keeps its first and third letters with a star
            // between them. Names of one or two characters are shown unmasked.
            bean.name.replaceRange(1,2,"*")
        }else{
            bean.name
        }
        // Mask the middle third of the account
        val account = if(bean.account.length>6){
            // For example, an 11-character account gives length 3, so indices 3 to 5 become three
            // stars and the string keeps its length. Accounts of six characters or fewer are shown
            // whole.
            val length = bean.account.length / 3
            val str = StringBuffer()
            for(i in 1..length){
                str.append("*")
            }
            bean.account.replaceRange(length,length*2,str.toString())
        }else{
            bean.account
        }
        findViewById<TextView>(R.id.tvContent).text = "支付宝 ($name,$account)"
        findViewById<TextView>(R.id.tvAmount).text = "${bean.amount}元"
        findViewById<SuperTextView>(R.id.stOK).setOnClickListener {
            getUserViewModel().updateUserBean()
            StatusLiveData.getInstance().postValue("finish")
            finish()
        }
    }

    data class WithdrawalResut(
        val name: String,
        val account: String,
        val amount: String
    ) : Serializable

    companion object{
        fun startActivity(context: Context,bean: WithdrawalResut){
            context.startActivity(Intent(context,WithdrawalResutActivity::class.java).apply {
                putExtra("data",Gson().toJson(bean))
            })
        }
    }
}
