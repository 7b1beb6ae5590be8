/*
 * Shared countdown that reports to one callback through status strings: start, action with the
 * remaining milliseconds on each tick, finish, finish2 and cancel. millSecond keeps the remaining
 * time, so calling start() again replaces the running timer with one from the last ticked value,
 * while cancel() resets it to 15000.
 */
package com.renlelia.liantao.module.goods

import android.os.CountDownTimer

import com.renlelia.liantao.business.util.logd

object GlobalCountDown {

    private var countDownTimer: CountDownTimer? = null
    var millSecond: Long = 15000
    /**
     * The property setter gets another JVM name so it doesn't clash with the explicit setCallBack
     * below, which has the same signature.
     */
    @set:JvmName("setCallBack0")
    var callBack: ((millSecond: String, status: String) -> Unit)? = null
    fun setCallBack(v: ((millSecond: String, status: String) -> Unit)?) { callBack = v }

    // 开始倒计时
    fun start() {
        // At 1000 ms or less, e.g. 0 after a finish, no timer runs and finish2 is reported until
        // cancel() restores 15000.
        if (millSecond > 1000) {
            if (countDownTimer != null) {
                countDownTimer?.cancel()
            }
            countDownTimer = MyCountDownTimer(millSecond, 1000)
            countDownTimer?.start()
            callBack?.invoke("", "start")
        } else {
            // 剩余时间不足时直接通知结束
            callBack?.invoke("", "finish2")
        }
    }

    // 停止倒计时
    fun cancel() {
        countDownTimer?.cancel()
        millSecond = 15000
        callBack?.invoke("", "cancel")
    }

    private class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            millSecond = 0
            callBack?.invoke("", "finish")
        }

        override fun onTick(millisUntilFinished: Long) {
            millSecond = millisUntilFinished
            callBack?.invoke(millisUntilFinished.toString(), "action")
            logd(millisUntilFinished.toString(), tag = "GlobalCountDown")
        }

    }
}
