/*
 * Holds a platform string in MutableLiveData so observers see each change.
 */
package com.renlelia.liantao.module.order

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

class MyOrderViewModel : ViewModel() {
    var platfrom: MutableLiveData<String> = MutableLiveData()
}
