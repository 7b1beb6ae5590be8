/*
 * Holds one observable ChoseTime value in a lifecycle-aware ViewModel.
 */
package com.renlelia.liantao.module.task

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class CityPartnerListViewModel : ViewModel() {
    val chooseTime = MutableLiveData<ChoseTime>()
}
