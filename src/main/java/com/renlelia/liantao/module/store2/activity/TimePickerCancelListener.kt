package com.renlelia.liantao.module.store2.activity

import android.util.Log
import android.view.View

/**
 * Click listener that only writes an info log tagged pvTime and changes no state.
 */
internal object TimePickerCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
