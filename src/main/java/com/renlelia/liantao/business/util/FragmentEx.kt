/*
 * Fetches a ViewModel of reified type T for a Fragment, scoped either to a given activity or, by
 * default, to the fragment itself.
 */
package com.renlelia.liantao.business.util

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/**
 * Scoping to the activity lets every fragment of that activity receive the same instance of T.
 */
inline fun <reified T : ViewModel> Fragment.getViewModel(activity: FragmentActivity): T {
    return ViewModelProviders.of(activity).get(T::class.java)
}

inline fun <reified T : ViewModel> Fragment.getViewModel(fragment: Fragment = this): T {
    return ViewModelProviders.of(fragment).get(T::class.java)
}
