/*
 * A ViewModel that exposes one MutableLiveData of DiscoverVideo for observers to share.
 */
package com.renlelia.liantao.module.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class DiscoverViewModel : ViewModel() {
    val result: MutableLiveData<DiscoverVideo> = MutableLiveData()
}
