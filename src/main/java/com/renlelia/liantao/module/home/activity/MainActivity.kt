/*
 * MainActivity hosts a five-page pager with a custom bottom bar, and shows a splash and advert
 * layer before the main layout. onCreate runs a dual-app check, registers on EventBus and builds
 * the fragments and adapter. It then asks for remote config. The success callback, the failure
 * callback or a 2-second timeout, whichever comes first, writes the "channel_is_open" preference,
 * and a success flag turns the later ones into no-ops. requestCommonGetConfigMethod either plays
 * the splash ad or calls next() directly; next() reveals the main layout, triggers the clipboard
 * event and checks for updates. Every page change in this file goes through setTabSelection, which
 * gates tabs 1 and 3 on login and keeps the notice strip, login area and icons in step.
 */
package com.renlelia.liantao.module.home.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.common.CommonNoticeBean
import com.renlelia.liantao.business.model.event.MainClipboardEvent
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.DeviceUtil
import com.renlelia.liantao.business.util.EmulatorCheckUtil
import com.renlelia.liantao.business.util.UpdateUtils
import com.renlelia.liantao.business.util.isFastClick
import com.renlelia.liantao.business.util.showWarnDialog
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.base.MainTabBean
import com.renlelia.liantao.module.base.THZBaseActivity
import com.renlelia.liantao.module.exchange.dialog.CommonDialog
import com.renlelia.liantao.module.home.adapter.CommonPagerAdapter
import com.renlelia.liantao.module.home.fragment.FindFragment
import com.renlelia.liantao.module.home.fragment.HomeFragment
import com.renlelia.liantao.module.home.fragment.MeFragment
import com.renlelia.liantao.module.home.fragment.TaskFragment
import com.renlelia.liantao.module.home.utils.AdvertUtil
import com.renlelia.liantao.module.home.utils.requestCommonGetConfig
import com.renlelia.liantao.module.store2.fragment.LTStoreFragment
import com.renlelia.liantao.utils.LocationPermissionUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.setVisibleOrGone
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.QMUIStatusBarHelper
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : THZBaseActivity() {

    /**
     * Index of the last selected tab, 0 to 4. Only setTabSelection writes it, and only after the
     * login gate lets the switch through.
     */
    var currentPosition = 0
    private lateinit var homeFragment: HomeFragment
    private lateinit var taskFragment: TaskFragment
    private lateinit var ltStoreFragment: LTStoreFragment
    /**
     * Set to true in onCreate and back to false in next(). While it is true, onResume skips the
     * clipboard check, so that check waits until the splash is gone.
     */
    private var mIsAdvertiseVisible = false
    /**
     * Guard shared by both config callbacks and the timeout. requestCommonGetConfigMethod sets it,
     * so only the first of the three to arrive changes the preference and the UI.
     */
    private var isRequestCommonGetConfigMethodSuccess = false
    /**
     * Copy of the channel decision. setTabSelection reads it to decide whether ivStore shows on
     * the store tab.
     */
    private var isChanelOpen = false
    /**
     * Created on the UI thread, so the fallback runs there. onDestroy clears it so a pending
     * fallback cannot touch a destroyed activity.
     */
    private val configTimeoutHandler = Handler()

    private fun showWarnDialog() {
        CommonDialog().showDialog(mActivity, false, "温馨提示",
                "现在不允许多开或使用模拟器打开APP", null, "确定", {}, { finish() })
    }

    /**
     * Runs the callback only when neither dual-app check is positive. Otherwise it shows a dialog
     * whose confirm button finishes the activity. The emulator check is given an empty callback,
     * so its result is not used here.
     */
    private fun securityChecker(callback: () -> Unit) {
        EmulatorCheckUtil.getSingleInstance().readSysProperty(this, EmulatorCheckUtil.EmulatorCheckCallback { })
        when {
            DeviceUtil.isSysDualApp() -> showWarnDialog()
            DeviceUtil.isDualApp(applicationInfo.dataDir) -> showWarnDialog()
            else -> callback()
        }
    }

    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        // The callback is empty, and onCreate carries on in both cases. A positive check only
        // interrupts through the dialog.
        securityChecker {
            // nop
        }
        // Must happen before any MainTabBean or other event can arrive. onDestroy pairs it with
        // unregister.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_main)

        homeFragment = HomeFragment()
        taskFragment = TaskFragment()
        ltStoreFragment = LTStoreFragment()

        // The task fragment's callback selects the store tab (2) directly, which skips the
        // location-permission dialog that openStore shows.
        taskFragment.setTaskLianJieCallBack { setTabSelection(2) }
        tvLoginBtn.setOnClickListener { ActivityHelper.openLoginActivity(it.context) }
        setTabSelection(currentPosition)
        // setLocked(true) is called on the custom pager. Page changes in this file come only from
        // setCurrentItem in setTabSelection.
        vpContainer.setLocked(true)
        vpContainer.setOffscreenPageLimit(1)
        vpContainer.adapter = MainFragmentAdapter(homeFragment, taskFragment,
                ltStoreFragment, supportFragmentManager)
        // The logged-out area shows only on the home page, the same rule that setTabSelection and
        // onResume apply.
        flBottomArea.setVisibleOrGone((vpContainer.currentItem == 0 && !UserManager.isLogin()))

        //底部
        llHome.setOnClickListener { setTabSelection(0) }
        llTask.setOnClickListener { setTabSelection(1) }
        // Unlike the other tabs, the store tab goes through openStore, which first asks for
        // location permission.
        llStore.setOnClickListener { openStore() }
        llFind.setOnClickListener { setTabSelection(3) }
        llMine.setOnClickListener { setTabSelection(4) }
        // Marks the splash phase as started until next() clears it.
        mIsAdvertiseVisible = true
        // The first callback records the channel as open and the second as closed. Each applies
        // only if no earlier path has already finished.
        requestCommonGetConfig({
            if (!isRequestCommonGetConfigMethodSuccess) {
                SPUtils.getInstance().put("channel_is_open", true)
                requestCommonGetConfigMethod()
            }
        }, {
            if (!isRequestCommonGetConfigMethodSuccess) {
                SPUtils.getInstance().put("channel_is_open", false)
                requestCommonGetConfigMethod()
            }
        })
        // 2秒内未拿到配置结果时按渠道开启处理
        configTimeoutHandler.postDelayed({
            // Fallback that treats the channel as open. For example, if the config arrives at 2500
            // ms, this runs at 2000 ms, sets the flag, and the late callback is ignored.
            if (!isRequestCommonGetConfigMethodSuccess) {
                SPUtils.getInstance().put("channel_is_open", true)
                requestCommonGetConfigMethod()
            }
        }, 2000)
    }

    private fun requestCommonGetConfigMethod() {
        // Reads back the value that the caller has just written. The default, false, is used only
        // if nothing was stored.
        val isOpen = SPUtils.getInstance().getBoolean("channel_is_open", false)
        if (isOpen) {
            isChanelOpen = true
            isRequestCommonGetConfigMethodSuccess = true
            llTask.setVisibleOrGone(true)
            // The splash area is shown only for logged-in users. AdvertUtil is handed next() to
            // call once the ad finishes.
            llSplash.setVisibleOrGone(UserManager.isLogin())
            AdvertUtil.loadSplashAd(this,
                    container, tvSkip) { next() }
        } else {
            isChanelOpen = false
            isRequestCommonGetConfigMethodSuccess = true
            llTask.setVisibleOrGone(false)
            // A closed channel hides the task tab and skips the ad entirely.
            next()
        }
    }

    /**
     * After switching to tab 0, it looks for an attached HomeFragment. If none is attached yet,
     * showLike is not called.
     */
    fun showLikeFragment() {
        setTabSelection(0)
        supportFragmentManager.fragments
                .filterIsInstance(HomeFragment::class.java)
                .firstOrNull()?.showLike()
    }

    /**
     * Same lookup as showLikeFragment, but calls showFirst on the home fragment.
     */
    fun showHomeFragment() {
        setTabSelection(0)
        supportFragmentManager.fragments
                .filterIsInstance(HomeFragment::class.java)
                .firstOrNull()?.showFirst()
    }

    override fun onBackPressed() {
        // A full-screen video consumes the back press, so the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        UpdateUtils.onDestroy()
        // Drops the 2-second config fallback if it has not fired yet.
        configTimeoutHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only the notice endpoint is handled here. The base class has already processed every
        // response.
        if (request.matchPost("/common/app/message")) {
            val commonNoticeBean: CommonNoticeBean?
            commonNoticeBean = try {
                Gson().fromJson(response.data, CommonNoticeBean::class.java)
            } catch (ex: Exception) {
                // A parse failure is reported to Bugly with a scene tag. The fallback is an empty
                // bean, so the text check below hides the strip.
                CrashReport.setUserSceneTag(THZApplication.getInstance(), 201308)
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:${response.code},msg:${response.msg},eMessage:${ex.message},data:${response.data}", ex))
                ex.printStackTrace()
                CommonNoticeBean()
            }
            // Gson's fromJson yields null for empty or null data, which also hides the strip.
            if (commonNoticeBean == null) {
                flBottomNotice.setVisibleOrGone(false)
                return
            }
            if (StringUtils.isEmpty(commonNoticeBean.text)) {
                flBottomNotice.setVisibleOrGone(false)
            } else {
                tvBottomNotice.text = commonNoticeBean.text
                // Selecting the TextView is what lets an Android marquee-style label scroll.
                tvBottomNotice.isSelected = true
                // Shown only on the home page for logged-in users, the same rule that
                // setTabSelection uses.
                flBottomNotice.setVisibleOrGone(vpContainer.currentItem == 0 && UserManager.isLogin())
                flBottomNotice.setOnClickListener {
                    // After a tap, onResume stops re-requesting the notice. Only openType 1 opens
                    // the web page.
                    initCommonNotice = false
                    if (commonNoticeBean.openType == 1) {
                        ActivityHelper.startWebViewActivity(
                                this,
                                "100",
                                commonNoticeBean.text,
                                "",
                                commonNoticeBean.url)
                    }
                }
            }
        }
    }

    /**
     * True until the notice strip is tapped. While it stays true, every onResume fetches the
     * notice again.
     */
    private var initCommonNotice = true

    private fun initBottomNotice() {
        if (initCommonNotice) {
            buildRequest("/common/app/message").executePostRequest()
            // The close button only hides the strip. The flag stays true, so the notice comes back
            // on the next resume.
            ivNoticeClose.setOnClickListener {
                flBottomNotice.setVisibleOrGone(false)
            }
        }
    }

    /**
     * The cast works because getItem(0) returns the same HomeFragment instance that the activity
     * holds.
     */
    fun setBannerBgColor(color: Int) {
        ((vpContainer.adapter as MainFragmentAdapter).getItem(0) as HomeFragment).setBannerBgColor(color)
    }

    override fun onResume() {
        super.onResume()
        initBottomNotice()
        // A one-shot flag on the application object. It is cleared here after forcing the home
        // tab.
        if (THZApplication.getInstance()?.isEnterHome ?: false) {
            setTabSelection(0)
            THZApplication.getInstance()?.isEnterHome = false
        } else if (!UserManager.isLogin() && currentPosition == 1) {
            setTabSelection(0)
        }
        flBottomArea.setVisibleOrGone((vpContainer.currentItem == 0 && !UserManager.isLogin()))
        if (!mIsAdvertiseVisible) {
            postEventGetClipboard()
        }
    }

    // 发送事件，获取剪切板的数据
    private fun postEventGetClipboard() {
        // Reads the clipboard 200 ms after posting. It sends MainClipboardEvent, which carries no
        // text, only when the clipboard holds non-empty text.
        Handler().postDelayed({
            var text = ClipboardUtils.getText()
            if (!TextUtils.isEmpty(text?.toString())) {
                EventBus.getDefault().post(MainClipboardEvent())
            }
        }, 200)
    }

    /**
     * Ends the splash phase. Both branches of requestCommonGetConfigMethod reach this point:
     * directly, or through the ad's completion lambda.
     */
    private fun next() {
        //已经进入主页
        mIsAdvertiseVisible = false
        postEventGetClipboard()
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        llMain.setVisibleOrGone(true)
        llSplash.setVisibleOrGone(false)
        homeFragment.setSplashAdvertOver(true)
        checkUpdateVersion()
    }

    private fun checkUpdateVersion() {
        val lastTime = SPUtils.getInstance().getLong("lastUpdateTime", 0L)
        // For example, with lastTime at 1,000,000 ms, is24Time becomes true once the clock passes
        // 87,400,000 ms.
        val is24Time = (lastTime + 24 * 60 * 60 * 1000) < System.currentTimeMillis()
        // Checks on the first call in the process, because Constant.isCheckupdate starts unset,
        // and again whenever 24 hours have passed since the stored time.
        if (!Constant.isCheckupdate || is24Time) {
            // Stores the time one minute early, so the next 24-hour window opens a minute sooner.
            SPUtils.getInstance().put("lastUpdateTime", System.currentTimeMillis() - 60 * 1000)
            Constant.isCheckupdate = true
            UpdateUtils.sendRequest(this)
        }
    }

    /**
     * EventBus subscriber that switches to the tab in a posted MainTabBean, under the same login
     * gate.
     */
    @Subscribe
    fun changeMainActivityTab(mainTab: MainTabBean) {
        setTabSelection(mainTab.position)
    }

    companion object {
        fun actionStart(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }

    fun setTabSelection(position: Int) {
        // Tabs 1 and 3 require login. Without it, the login screen opens and the current tab and
        // position stay unchanged.
        if (!UserManager.isLogin() && (position == 1 || position == 3)) {
            ActivityHelper.openLoginActivity(this)
            return
        }
        // The strip appears only once a notice text has been loaded into tvBottomNotice.
        if (tvBottomNotice.text.isNotEmpty()) {
            flBottomNotice.setVisibleOrGone(position == 0 && UserManager.isLogin())
        } else {
            flBottomNotice.setVisibleOrGone(false)
        }
        flBottomArea.setVisibleOrGone((position == 0 && !UserManager.isLogin()))
        vpContainer.setCurrentItem(position, false)
        currentPosition = position
        changeButtonState(currentPosition)
        // The store overlay icon shows only on the store tab while the channel is open.
        ivStore.setVisibleOrGone(currentPosition == 2 && isChanelOpen)
    }

    private fun openStore() {
        // If permission is granted, it selects the store and passes scrollToTop to isFastClick. If
        // it is denied, it shows a warning dialog instead.
        LocationPermissionUtils.requestPermissionDialog(mActivity, {
            setTabSelection(2)
            isFastClick(this@MainActivity, {
                ltStoreFragment.scrollToTop()
            })
        }, { showWarnDialog(this@MainActivity, "请打开读写定位权限权限", "定位权限") })
    }

    /**
     * 取消所有图标的点击
     */
    private fun cancelIconChoose() {
        ivHomeIcon.isSelected = false
        ivTaskIcon.isSelected = false
        ivStoreIcon.isSelected = false
        ivFindIcon.isSelected = false
        ivMineIcon.isSelected = false
        tvHome.isSelected = false
        tvTask.isSelected = false
        tvStore.isSelected = false
        tvFind.isSelected = false
        tvMine.isSelected = false
    }

    /**
     * 切换按钮状态
     * 切换图标和文字
     */
    private fun changeButtonState(position: Int) {
        // Clears all ten views first. A position outside 0 to 4 leaves nothing selected.
        cancelIconChoose()
        when (position) {
            0 -> {
                ivHomeIcon.isSelected = true
                tvHome.isSelected = true
            }
            1 -> {
                ivTaskIcon.isSelected = true
                tvTask.isSelected = true
            }
            2 -> {
                ivStoreIcon.isSelected = true
                tvStore.isSelected = true
            }
            3 -> {
                ivFindIcon.isSelected = true
                tvFind.isSelected = true
            }
            4 -> {
                ivMineIcon.isSelected = true
                tvMine.isSelected = true
            }
        }
    }

    //主页五个fragment的viewAdapter
    private class MainFragmentAdapter(val homeFragment: HomeFragment,
                                      val taskFragment: TaskFragment,
                                      val ltStoreFragment: LTStoreFragment,
                                      fm: FragmentManager)
        : CommonPagerAdapter(fm) {
        /**
         * The bottom bar has five entries, and setTabSelection uses indices 0 to 4.
         */
        override fun getCount(): Int {
            return 5
        }

        /**
         * Positions 0 to 2 return the instances the activity holds. Positions 3 and 4 build a new
         * fragment on each getItem call, and anything else throws.
         */
        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> homeFragment
                1 -> taskFragment
                2 -> ltStoreFragment
                3 -> FindFragment()
                4 -> MeFragment()
                else -> throw IllegalStateException("超过了")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to the store fragment, whatever the request code.
        ltStoreFragment.onActivityResult(requestCode, resultCode, data)
    }
}
