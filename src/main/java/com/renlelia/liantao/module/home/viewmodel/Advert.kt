/*
 * A Serializable holder for a task bean, a callback, an int marker and a failure message, with two
 * named int constants.
 */
package com.renlelia.liantao.module.home.viewmodel

import com.renlelia.liantao.business.model.task.TaskHomeBean
import java.io.Serializable

class Advert(var taskBean: TaskHomeBean.TaskGroupBean.TaskBean? = null, var callback: (() -> Unit)? = null, var isPerformTaskToWhere: Int? = null, var failedMsg: String? = null) : Serializable {
    /**
     * The three-argument form passes closeAction as callback and errorMsg as failedMsg, and leaves
     * isPerformTaskToWhere null.
     */
    constructor(taskBean: TaskHomeBean.TaskGroupBean.TaskBean? = null, closeAction: (() -> Unit)? = null, errorMsg: String? = null) : this(taskBean, closeAction, null, errorMsg)
    companion object {
        const val WHERE_SUCCESS = 0
        const val WHERE_MAY_BE_SUCCESS = 1
    }
}
