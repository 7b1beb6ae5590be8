/*
 * Holds the selected time as LiveData for screens that share this ViewModel.
 */
package com.renlelia.liantao.module.wallet

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class WalletListViewModel : ViewModel() {

    val chooseTime = MutableLiveData<ChoseTime>()

}
