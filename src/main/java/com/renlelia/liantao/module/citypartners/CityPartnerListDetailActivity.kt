/*
 * Shows one city partner record's serial number, type title and time. startActivity passes all
 * three in as string extras, and onCreate writes them into text views.
 */
package com.renlelia.liantao.module.citypartners

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.blankj.utilcode.util.BarUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getStringExtra

class CityPartnerListDetailActivity : THZBaseActivity() {

    companion object {
        /**
         * These extra keys must match the ones read in onCreate. The values are displayed exactly
         * as given, with no formatting.
         */
        fun startActivity(context: Context,title:String,serialNum:String,time:String) {
            val intent= Intent(context,CityPartnerListDetailActivity::class.java)
            intent.putExtra("title",title)
            intent.putExtra("serialNum",serialNum)
            intent.putExtra("time",time)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.city_partner_activity_list_detail)
        initToolbar("详情")
        BarUtils.setStatusBarLightMode(this,true)

        // The title extra fills the type field rather than the toolbar, whose text is fixed by
        // initToolbar.
        findViewById<TextView>(R.id.tvSerialNum).text=getStringExtra("serialNum")
        findViewById<TextView>(R.id.tvType).text=getStringExtra("title")
        findViewById<TextView>(R.id.tvTime).text=getStringExtra("time")
    }


}
