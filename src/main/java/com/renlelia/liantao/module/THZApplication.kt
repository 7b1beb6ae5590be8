/*
 * Application class that sets up crash interception, X5 and WebView settings, rich-text caching
 * and the album loader in every process. Privacy-gated delegate startup, a clipboard listener and
 * activity lifecycle hooks run only in the main process. It also keeps config, privilege and grade
 * objects in the "thz" SharedPreferences as Gson JSON, each cached in memory once updated. The
 * static instance and sp are set in onCreate, so getInstance returns null before that, and the
 * store methods, which use sp!!, throw if called earlier.
 */
package com.renlelia.liantao.module

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Process
import android.support.multidex.MultiDexApplication
import android.util.Log
import android.webkit.WebView
import com.android.tony.defenselib.DefenseCrash
import com.android.tony.defenselib.handler.IExceptionHandler
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.renlelia.liantao.business.model.common.ConfigBean
import com.renlelia.liantao.business.model.event.UpdateClipboardEvent
import com.renlelia.liantao.business.model.star.UserGradeBean
import com.renlelia.liantao.business.model.user.UserLtcPrivilege
import com.renlelia.liantao.business.model.user.UserViewModel
import com.renlelia.liantao.business.util.ClipboardUtils
import com.renlelia.liantao.business.util.logd
import com.renlelia.liantao.utils.MediaLoader
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import com.quanetra.common.utils.LogUtils
import com.quanetra.common.utils.SignBuilder
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import com.zzhoujay.richtext.RichText
import org.greenrobot.eventbus.EventBus
import java.io.File

class THZApplication : MultiDexApplication(), IExceptionHandler {

    companion object {

        /**
         * The JvmName keeps the generated getter from clashing on the JVM with the explicit
         * getInstance below.
         */
        @get:JvmName("instance0")
        var instance: THZApplication? = null
            private set
        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun getProcessName(cxt: Context, pid: Int): String? {
            val am = cxt.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningApps = am.runningAppProcesses ?: return null
            for (procInfo in runningApps) {
                if (procInfo.pid == pid) {
                    return procInfo.processName
                }
            }
            return null
        }

        /**
         * Built from the public Pictures directory plus a package-named folder when the companion
         * is first loaded.
         */
        val mDirPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+File.separator+"com.renlelia.liantao"
        private const val TAG = "THZApplication"
        private const val CONFIG = "config"
        private const val USERLTCPRIVILEGED = "userLtcPrivileged"
        private const val USER_GRADE = "user_grade"
    }


    /**
     * Runs before onCreate, so DefenseCrash is set up ahead of the rest of startup. The anonymous
     * handler passed to install reports each non-null throwable to Bugly as a caught exception and
     * logs its message.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        DefenseCrash.initialize(this@THZApplication)
        DefenseCrash.install(object : IExceptionHandler {
            // Don't do anything heavy in this callback.
            override fun onCaughtException(
                thread: Thread?,
                throwable: Throwable?,
                isSafeMode: Boolean,
                isCrashInChoreographer: Boolean
            ) {
                throwable?.let { tmp ->
                    CrashReport.postCatchedException(tmp)
                }
                LogUtils.err("attachBaseContext:throwable:${throwable?.message} ")
            }
        })
    }

    /**
     * Same reporting as the handler in attachBaseContext, but it logs under a different prefix.
     */
    override fun onCaughtException(
        thread: Thread?,
        throwable: Throwable?,
        isSafeMode: Boolean,
        isCrashInChoreographer: Boolean
    ) {
        throwable?.let { tmp ->
            CrashReport.postCatchedException(tmp)
        }

        LogUtils.err("onCaughtException:throwable:${throwable?.message} ")
    }

    /**
     * Passes false to each of the X5 SDK's canGetAndroidId, canGetDeviceId and canGetSubscriberId
     * switches.
     */
    private fun setX5DeviceId() {
        QbSdk.canGetAndroidId(false)
        QbSdk.canGetDeviceId(false)
        QbSdk.canGetSubscriberId(false)
    }

    /**
     * Opened in onCreate; every store method below dereferences it with !!.
     */
    private var sp: SharedPreferences? = null
    override fun onCreate() {
        super.onCreate()
        // Set first so that code started from here can already reach the application through
        // getInstance.
        instance = this
        sp = getSharedPreferences("thz", Context.MODE_PRIVATE)
        // Restores the request-signing token from a stored user. A user whose token is null yields
        // an empty string.
        if (UserManager.user != null) {
            SignBuilder.TOKEN = UserManager.user?.token ?: ""
        }
        // Must precede any WebView use in this process, because WebView.setDataDirectorySuffix is
        // rejected once a WebView has been created.
        webViewSetPath(this)
        RichText.initCacheDir(this)
        setX5DeviceId()
        Album.initialize(
            AlbumConfig.newBuilder(this)
                .setAlbumLoader(MediaLoader())
                .build()
        )

        // Everything in this block runs only when the current process name equals the package
        // name.
        if (isMainApplication()) {
            ApplicationDelegate.onCreated(this)
            // The sensitive part of the startup runs only after the "NotFirstOpen" flag has been
            // saved as true; on a first launch it is skipped.
            val hasPrivacy = SPUtils.getInstance().getBoolean("NotFirstOpen", false)
            if (hasPrivacy) {
                ApplicationDelegate.onCreatedSensitive(this)
            }
            val clipboard =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 通过实现ClipboardManager.OnPrimaryClipChangedListener接口实现接听
            clipboard.addPrimaryClipChangedListener(object :
                ClipboardManager.OnPrimaryClipChangedListener {
                // Any clipboard change drops the saved "SearchKey"; exceptions from the removal
                // are swallowed.
                override fun onPrimaryClipChanged() {
                    try {
                        SPUtils.getInstance().remove("SearchKey")
                    } catch (e: Exception) {
                    }
                }
            })
            UserViewModel.updatePrivilege()

            // Repeats the token assignment, here gated on UserManager.isLogin and using !! on the
            // user.
            if (UserManager.isLogin()) {
                SignBuilder.TOKEN = UserManager.user!!.token
            }
            registerActivityLifecycleCallbacks(object :  ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    logd("${activity.javaClass.simpleName} onActivityCreated", "ActivityLieCycle")
                }

                override fun onActivityStarted(activity: Activity) {
                    logd("${activity.javaClass.simpleName} onActivityStarted", "ActivityLieCycle")

                }

                override fun onActivityResumed(activity: Activity) {
                    logd("${activity.javaClass.simpleName} onActivityResumed", "ActivityLieCycle")
                    // Handler() binds to the main looper because lifecycle callbacks run on the
                    // main thread. 500 ms after each resume the clipboard is read, and an
                    // UpdateClipboardEvent is posted only if its text is non-empty.
                    Handler().postDelayed({
                        val content = ClipboardUtils.getText()
                        if (!android.text.TextUtils.isEmpty(content?.toString())) {
                            Log.e("TAG", "${activity.javaClass.simpleName} onActivityResumed ActivityLieCycle")
                            EventBus.getDefault().post(UpdateClipboardEvent())
                        }
                    }, 500L)

                }

                override fun onActivityPaused(activity: Activity) {
                    logd("${activity.javaClass.simpleName} onActivityPaused", "ActivityLieCycle")

                }

                override fun onActivityStopped(activity: Activity) {
                    logd("${activity.javaClass.simpleName} onActivityStopped", "ActivityLieCycle")

                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
                    logd("${activity.javaClass.simpleName} onActivitySaveInstanceState", "ActivityLieCycle")

                }

                override fun onActivityDestroyed(activity: Activity) {
                    logd("${activity.javaClass.simpleName} onActivityDestroyed", "ActivityLieCycle")

                }
            })
        }
    }


    /**
     * Android calls onTerminate only in emulated process environments, so RichText.recycle is not
     * reached on real devices.
     */
    override fun onTerminate() {
        super.onTerminate()
        RichText.recycle()
    }

    // Non-main processes get their own WebView data directory
    private fun webViewSetPath(context: Context) {
        // Below API 28 nothing is set. From API 28 on, any process whose name differs from
        // "com.renlelia.liantao" gets its process name as the WebView data directory suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = getProcessName(context)
            if ("com.renlelia.liantao" != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
    }

    /**
     * Same lookup as the companion's getProcessName, but it always uses this process's pid and
     * returns null for a null context.
     */
    private fun getProcessName(context: Context?): String? {
        if (context == null) return null
        val manager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName
            }
        }
        return null
    }

    /**
     * The comparison is case-sensitive. A null process name gives false, so the main-only setup is
     * skipped.
     */
    private fun isMainApplication(): Boolean {
        val mainProcessName: String = packageName
        val context = applicationContext
        val myPid: Int = Process.myPid()
        val processName = getProcessName(context, myPid)
        return mainProcessName.equals(processName, ignoreCase = false)
    }


    @SuppressLint("ApplySharedPref")
    fun updateConfig(configBean: ConfigBean) {
        sp!!.edit().putString(CONFIG, Gson().toJson(configBean)).commit()
        mConfigBean = configBean
    }


    private var mConfigBean: ConfigBean? = null
    /**
     * The JvmName keeps this getter from clashing with getConfigBean on the JVM.
     */
    val configBean: ConfigBean? @JvmName("configBean0") get() = getConfigBean()

    /**
     * Returns the cached bean if present. Otherwise it parses the stored JSON on every call
     * without caching the result, and returns null for a missing or empty string.
     */
    fun getConfigBean(): ConfigBean? {
        if (mConfigBean != null) return mConfigBean
        val serializable = sp!!.getString(CONFIG, null)
        return if (serializable != null && !StringUtils.isEmpty(serializable)) {
            Gson().fromJson(serializable, ConfigBean::class.java)
        } else {
            null
        }
    }

    @SuppressLint("ApplySharedPref")
    fun updateUserLtcPrivileged(userLtcPrivileged: UserLtcPrivilege?) {
        // Passing null calls putString with null, which SharedPreferences treats as removing the
        // key. Because the cache is also set to null, the next read falls back to storage.
        sp!!.edit().putString(USERLTCPRIVILEGED, if (userLtcPrivileged == null) null else Gson().toJson(userLtcPrivileged)).commit()
        mUserLtcPrivileged = userLtcPrivileged
    }

    private var mUserLtcPrivileged: UserLtcPrivilege? = null
    val userLtcPrivileged: UserLtcPrivilege? @JvmName("userLtcPrivileged0") get() = getUserLtcPrivileged()

    /**
     * Cache first, then stored JSON parsed anew on each miss; returns null for a missing or empty
     * value.
     */
    fun getUserLtcPrivileged(): UserLtcPrivilege? {

        if (mUserLtcPrivileged != null) {
            return mUserLtcPrivileged
        }
        val serializable = sp!!.getString(USERLTCPRIVILEGED, null)
        return if (serializable != null && !StringUtils.isEmpty(serializable)) {
            Gson().fromJson(
                serializable,
                UserLtcPrivilege::class.java
            )
        } else {
            null
        }

    }

    @SuppressLint("ApplySharedPref")
    fun updateUserGradeBean(bean: UserGradeBean?) {
        // Synchronous commit, then the cache is replaced; a null bean removes the stored entry.
        sp!!.edit().putString(USER_GRADE, if (bean == null) null else Gson().toJson(bean)).commit()
         userGradeBean=bean

    }

    /**
     * In-memory copy set only by updateUserGradeBean; getUserGradeBean falls back to stored JSON
     * while it is null.
     */
    private var userGradeBean: UserGradeBean? = null

    fun getUserGradeBean(): UserGradeBean? {

        if (userGradeBean != null) {
            return userGradeBean
        }
        val serializable = sp!!.getString(USER_GRADE, null)
        return if (serializable != null && !StringUtils.isEmpty(serializable)) {
            Gson().fromJson(
                serializable,
                UserGradeBean::class.java
            )
        } else {
            null
        }

    }

    // 默认用户是否进过首页
    var isEnterHome: Boolean=false

}
