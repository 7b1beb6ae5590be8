/*
 * Starts rewarded-video ads for three kinds of task entries and a splash ad, and turns the ad
 * SDK's listener events into one caller callback. Each reward loader shows a loading view, builds
 * a tag for the entry, replaces ydVideo with a new FnRewardAd, and runs callback when the user
 * earns the reward. On an ad error, the loader reports the failure to Bugly through
 * postCatchedException. invokeErrorMethod then counts failures in SPUtils under a key made from
 * the entry's class and tag, so repeated failures with the same formatted time still let the
 * caller proceed. The splash loader instead runs its callback at most once, from a timeout, an
 * error or the close.
 */
package com.renlelia.liantao.module.home.utils

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.fn.sdk.api.reward.FnRewardAd
import com.fn.sdk.api.reward.FnRewardAdListener
import com.fn.sdk.api.splash.FnSplashAd
import com.fn.sdk.api.splash.FnSplashAdListener
import com.google.gson.Gson
import com.renlelia.liantao.business.model.advert.RewardVideoBean
import com.renlelia.liantao.business.model.home.ConfigData
import com.renlelia.liantao.business.model.home.Task
import com.renlelia.liantao.business.model.task.TaskHomeBean
import com.renlelia.liantao.business.util.FORMAT
import com.renlelia.liantao.business.util.ProgressUtil
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.utils.LogUtils
import com.quanetra.common.utils.ToastUtil
import java.lang.ref.WeakReference
import java.util.Date

object AdvertUtil {
    /**
     * This is the number of failures with the same formatted time after which invokeErrorMethod
     * runs the callback instead of showing the error.
     */
    private const val TRY_ERROR_TIME = 3
    /**
     * Every reward loader increments this when it starts a load.
     */
    private var videoNum = 0
    /**
     * Holds the reward ad created by the latest load; each loader replaces it before calling
     * loadAd.
     */
    var ydVideo: WeakReference<FnRewardAd>? = null

    /**
     * Loads a reward video for a ConfigData entry. The tag suffix is fixed at v15, so every
     * ConfigData entry shares one failure counter.
     */
    fun loadDiscoverNewVideoAd(context: Activity, configData: ConfigData, callback: () -> Unit) {
        ProgressUtil.showLoadingView(context)

        videoNum++
        val tag: String = "lt_android_stimulatevideo_v15"
        val posId = "YOUR_REWARD_POS_ID"
        ydVideo = WeakReference(FnRewardAd())
        // The listener dismisses the loading view on reward, complete, close and error, but only
        // onReward runs callback directly.
        ydVideo?.get()?.loadAd(context, posId, object : FnRewardAdListener {
            override fun onReward(p0: String?) {
                ProgressUtil.dismissLoadingView()
                LogUtils.err("ad reward 广告加载成功:$p0")
                Toast.makeText(context, "广告观看完成", Toast.LENGTH_LONG).show()
                callback()
            }

            override fun onCached() {
            }

            override fun onComplete() {
                ProgressUtil.dismissLoadingView()
            }

            override fun onClose() {
                ProgressUtil.dismissLoadingView()
            }

            override fun onError(p0: Int, p1: String?, p2: String?) {
                LogUtils.err("ad::$p0 >$p1 >$p2")
                ProgressUtil.dismissLoadingView()
                //上报报错
                postCatchedException("页面类型：发现页列表激励视频_小明",configData.name,"onAdFailed",p0.toString(),"${p1}_${p2}" )
                // javaClass.toString() describes the class, not the entry's data, so the counter
                // key depends only on the type and the tag.
                val configDataStr = configData.javaClass.toString()
                // After enough failures, this may run callback as if the reward was earned.
                invokeErrorMethod(configDataStr,tag , callback ,context , p2)
            }

            override fun onClick() {
            }

            override fun onShow() {
            }

            override fun onExpose() {
            }

            override fun onLoaded() {
            }
        })
    }

    /**
     * Follows the same flow for a home Task, taking the tag suffix from sortNum. For example, "3"
     * gives lt_android_stimulatevideo_v3, while null or non-numeric text falls back to v7.
     */
    fun loadDiscoverVideoAd(context: Activity, taskBean: Task, callback: () -> Unit) {
        ProgressUtil.showLoadingView(context)

        videoNum++
        val tag: String = "lt_android_stimulatevideo_v" + (taskBean.sortNum?.toIntOrNull() ?: 7)
        val posId = "YOUR_REWARD_POS_ID"
        ydVideo = WeakReference(FnRewardAd())
        ydVideo?.get()?.loadAd(context, posId, object : FnRewardAdListener {
            override fun onReward(p0: String?) {
                ProgressUtil.dismissLoadingView()
                LogUtils.err("ad reward 广告加载成功:$p0")
                Toast.makeText(context, "广告观看完成", Toast.LENGTH_LONG).show()
                callback()
            }

            override fun onCached() {
            }

            override fun onComplete() {
                ProgressUtil.dismissLoadingView()
            }

            override fun onClose() {
                ProgressUtil.dismissLoadingView()
            }

            override fun onError(p0: Int, p1: String?, p2: String?) {
                LogUtils.err("ad::$p0 >$p1 >$p2")
                ProgressUtil.dismissLoadingView()
                //上报报错
                postCatchedException("页面类型：发现页七个激励视频_小明",taskBean.sysTask?.name,"onAdFailed",p0.toString(),"${p1}_${p2}" )
                val task = taskBean.javaClass.toString()
                invokeErrorMethod(task,tag , callback ,context , p2)
            }

            override fun onClick() {
            }

            override fun onShow() {
            }

            override fun onExpose() {
            }

            override fun onLoaded() {
            }
        })
    }

    //上报报错
    private fun postCatchedException(typeName:String,name: String?, errorMethod: String, errorCode: String, errorMsg: String) {
        // Sets the Bugly scene tag before posting, so the report carries that scene. The exception
        // is posted, not thrown, so execution continues into invokeErrorMethod.
        CrashReport. setUserSceneTag(THZApplication.instance, 201310);                //设置错误上报的场景ID
        CrashReport.postCatchedException(AdvertThrowable("$typeName - $name 报错方法：$errorMethod errorCode:$errorCode errorMsg:${errorMsg}}"))
    }

    //处理报错
    private fun invokeErrorMethod(name: String, tag: String, callback: () -> Unit, context: Context, errorMessage: String?) {
        // Formats the current time with FORMAT and compares it with the stored time, so failures
        // are only counted together while that formatted value stays the same.
        val millis = System.currentTimeMillis()
        val time = FORMAT.format(Date(millis))
        // SPUtils returns an empty string for a missing key, which the blank check treats as no
        // earlier failures.
        val string = SPUtils.getInstance().getString(name + "_" + tag)
        var videoBean: RewardVideoBean
        if (string.isBlank()) {
            videoBean = RewardVideoBean()
        } else {
            videoBean = Gson().fromJson(string, RewardVideoBean::class.java)

        }
        // Example with TRY_ERROR_TIME 3: a stored num of 1 at the same time becomes 2 and only the
        // error message shows. A stored 2 becomes 3, is saved, and callback runs with no toast.
        // Every later failure at that time also runs callback.
        if (videoBean.time == time) {
            videoBean.num++
            SPUtils.getInstance().put(name + "_" + tag, Gson().toJson(videoBean))
            if (videoBean.num >= TRY_ERROR_TIME) {
                callback()
            } else {
                ToastUtil.showNewToast(context,errorMessage)
            }
        } else {
            // A different time value restarts the count at 1 and shows the error, even if the old
            // count had reached the limit.
            videoBean.num = 1
            videoBean.time = time
            val json = Gson().toJson(videoBean)
            SPUtils.getInstance().put(name + "_" + tag, json)
            ToastUtil.showNewToast(context,errorMessage)
        }
    }

    /**
     * Wraps the report message so it can be handed to Bugly as a caught exception without being
     * thrown.
     */
    class AdvertThrowable : Throwable {
        constructor(msg: String?): super(msg)
    }


    /**
     * Task-page variant. The tag suffix is sortNum, or 0 when that is null. The optional
     * onAdCloseCallback runs on every close, before the loading view is dismissed, whether or not
     * onReward fired.
     */
    fun loadDiscoverVideoAd(context: Activity, taskBean: TaskHomeBean.TaskGroupBean.TaskBean,onAdCloseCallback : (() -> Unit)?=null, callback: () -> Unit) {
        ProgressUtil.showLoadingView(context)
        videoNum++
        val tag: String = "lt_android_stimulatevideo_v" + (taskBean.sortNum ?: 0)
        val posId = "YOUR_REWARD_POS_ID"
        ydVideo = WeakReference(FnRewardAd())
        ydVideo?.get()?.loadAd(context, posId, object : FnRewardAdListener {
            override fun onReward(p0: String?) {
                ProgressUtil.dismissLoadingView()
                LogUtils.err("ad reward 广告加载成功:$p0")
                Toast.makeText(context, "广告观看完成", Toast.LENGTH_LONG).show()
                callback()
            }

            override fun onCached() {
            }

            override fun onComplete() {
                ProgressUtil.dismissLoadingView()
            }

            override fun onClose() {
                onAdCloseCallback?.invoke()
                ProgressUtil.dismissLoadingView()
            }

            override fun onError(p0: Int, p1: String?, p2: String?) {
                LogUtils.err("ad::$p0 >$p1 >$p2")
                ProgressUtil.dismissLoadingView()
                //上报报错
                postCatchedException("页面类型：任务页七个激励视频_小明",taskBean.sysTask?.name,"onAdFailed",p0.toString(),"${p1}_${p2}" )

                val task = taskBean.javaClass.toString()
                invokeErrorMethod(task,tag , callback ,context , p2)
            }

            override fun onClick() {
            }

            override fun onShow() {
            }

            override fun onExpose() {
            }

            override fun onLoaded() {
            }
        })
    }



    /**
     * Users who are not logged in skip the ad, and callback runs at once.
     */
    fun loadSplashAd(activity: Activity, container: FrameLayout, tvSkip:View,
                     callback: () -> Unit) {
        if(!UserManager.isLogin()) {
            callback()
            return
        }

        // Only onExposure sets this flag. The timeout checks it so that an ad already on screen is
        // left to finish through onClose. The no-argument Handler below uses the calling thread's
        // Looper, so this method must run on a thread that has one, such as the main thread.
        var isMethodSuccess = false
        // The splash goes on once, whichever of the fallback, an error or the close comes first.
        var isContinued = false
        val continueOnce = {
            if (!isContinued) {
                isContinued = true
                callback()
            }
        }

        //超过3秒需要自己关闭广告
        Handler().postDelayed({
            // If no exposure has happened after 3000 ms, the caller moves on. A later error or
            // close from the SDK then hits continueOnce, which ignores it.
            if(!isMethodSuccess){
                continueOnce()
            }
        },3000)

        // If the user, userBase or userId is null, toString yields the text "null" rather than
        // null.
        val userId = UserManager.getUser()?.userBase?.userId.toString()
        val tag = "t_$userId"
        TextUtils.isEmpty(userId)
        var posId = "YOUR_SPLASH_POS_ID"
        FnSplashAd().loadAd(activity, container, posId, object : FnSplashAdListener {
            override fun onError(code: Int, s: String, detail: String) {
                LogUtils.err("splash ad onError: code:$code >s:$s >detail:$detail")
                continueOnce()
            }

            override fun onClose() {
                LogUtils.err("splash ad onClose ")
                continueOnce()
            }

            override fun onClick() {
                LogUtils.err("splash ad onClick ")
            }

            override fun onExposure() {
                LogUtils.err("splash ad onExposure ")
                // Marking success here only stops the timeout from continuing; continuing still
                // waits for onClose or onError.
                isMethodSuccess = true
            }

            override fun onLoaded() {
                LogUtils.err("splash ad onLoaded ")
            }

        })
    }


}
