/*
 * Splash screen that checks a stored NotFirstOpen flag. On the first launch it shows
 * FirstOpenDialog, and only when the dialog is clicked does it save the flag, run
 * ApplicationDelegate.onCreatedSensitive and open the main screen. Later launches go straight to
 * the main screen.
 */
package com.renlelia.liantao.module.home.activity

import android.os.Bundle

import com.blankj.utilcode.util.SPUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.module.ApplicationDelegate
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.home.dialog.FirstOpenDialog

class SplashActivity : THZBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        initView()
    }

    private var firstOpenDialog:FirstOpenDialog?= null

    private fun initView() {
        if (!SPUtils.getInstance().getBoolean(NotFirstOpen,false)){
            if (firstOpenDialog == null){
                firstOpenDialog = FirstOpenDialog(this).apply {
                    // The flag is saved first, so a later launch skips the dialog even if this
                    // screen is closed right after the click.
                    setOnClickListener {
                                SPUtils.getInstance().put(NotFirstOpen,true)
                                THZApplication.instance?.let {
                                    ApplicationDelegate.onCreatedSensitive(it)
                                }
                                goMain()
                    }
                }
                firstOpenDialog?.show()
            }
        }else{
            goMain()
        }
    }

    private fun goMain() {
        MainActivity.actionStart(this)
        // The splash screen is finished so that Back from the main screen does not return here.
        finish()
    }
    companion object {
        const val NotFirstOpen = "NotFirstOpen"
    }
}
