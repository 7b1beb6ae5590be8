/*
 * A Serializable pair of a Task and an optional no-argument callback.
 */
package com.renlelia.liantao.module.home.viewmodel

import com.renlelia.liantao.business.model.home.Task
import java.io.Serializable

class DiscoverVideo(var taskBean: Task? = null, var callback: (() -> Unit)? = null) : Serializable
