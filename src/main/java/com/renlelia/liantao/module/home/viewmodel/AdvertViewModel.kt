/*
 * A ViewModel that exposes a single MutableLiveData of Advert for observers to share.
 */
package com.renlelia.liantao.module.home.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class AdvertViewModel : ViewModel() {
    val result: MutableLiveData<Advert> = MutableLiveData()
}
