package com.renlelia.liantao.business.util

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Scoped to the activity, so fragments of one activity share an instance.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(activity: FragmentActivity): T {
    val f = ViewModelProviders.of(activity)
    return f.get(T::class.java)
}

/**
 * Defaults to this fragment's own scope.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(fragment: Fragment = this): T {
    val f = ViewModelProviders.of(fragment)
    return f.get(T::class.java)
}
