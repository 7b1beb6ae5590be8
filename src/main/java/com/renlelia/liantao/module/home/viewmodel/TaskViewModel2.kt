package com.renlelia.liantao.module.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

/**
 * 任务页提示：TopAdapter 投递，TaskFragment 以 Toast 显示
 */
class TaskViewModel2 : ViewModel() {
    val tipsEvent = MutableLiveData<TipsEvent>()

    class TipsEvent(val tips: String?)
}
