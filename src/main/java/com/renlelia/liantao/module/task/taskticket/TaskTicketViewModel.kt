/*
 * Holds one lazily created MutableLiveData of String values, shared through this ViewModel with
 * whatever observes it.
 */
package com.renlelia.liantao.module.task.taskticket

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class TaskTicketViewModel : ViewModel() {
    val mTaskTicketStatus by lazy{ MutableLiveData<String>()}
}
