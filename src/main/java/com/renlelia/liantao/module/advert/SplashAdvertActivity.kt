/*
 * Runs a splash screen: it asks for phone, location and storage permissions at start and closes
 * itself 20 seconds later through a delayed runnable on a Handler. Granting the permissions clears
 * the paused flag and calls loadSplashAd. onPause sets mPaused, and onResume after a pause ends
 * the screen through next() with no transition animation. onDestroy clears the Handler so the
 * timed finish cannot fire afterwards, and Back and Home key events are consumed while the screen
 * is shown.
 */
package com.renlelia.liantao.module.advert

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import com.blankj.utilcode.util.PermissionUtils
import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.module.UserManager

class SplashAdvertActivity : AppCompatActivity() {

    private val SPLASH_LOAD_TIMEOUT = 5000
    private val PERMISSIONS_REQUEST_CODE = 1024
    /**
     * Milliseconds before the delayed finish posted in onCreate runs, so 20000 means 20 seconds.
     */
    private val SPLASH_DISPLAY_LENGHT = 20000

    //是否暂停
    private var mPaused = false

    private var handler: Handler? = null


    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash_advert)

        PermissionUtils.permission("PHONE", "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE")
                .callback(object : PermissionUtils.SimpleCallback {
                    override fun onGranted() {
                        mPaused = false
                        loadSplashAd()
                    }

                    override fun onDenied() {
                    }
                })
                .rationale { _, shouldRequest -> shouldRequest.again(true) }
                .request()



        handler = Handler()
        handler?.postDelayed(Runnable { finish() }, SPLASH_DISPLAY_LENGHT.toLong())

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the key, so Back does not close the splash through the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            true
        } else super.onKeyDown(keyCode, event)

    }

    override fun onResume() {
        super.onResume()

        // True only after a pause and resume, for example when the user comes back from another
        // app, and then the splash ends at once.
        if (mPaused) {
            next()
        }

        mPaused = false
    }

    override fun onPause() {
        super.onPause()

        mPaused = true
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, including the 20-second finish.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun next() {
        UserManager.isLogin()

        finish()

        // Zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0)
    }

    private fun toMainActivity() {
        ActivityHelper.openMainActivity(this, false)
    }

    private fun toGuideActivity() {
        ActivityHelper.openGuiderActivity(this)
    }

    private fun loadSplashAd() {

    }

}
