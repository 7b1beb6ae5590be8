/*
 * Cancel-button click listener for the time picker that only writes an info log.
 */
package com.renlelia.liantao.module.store

import android.util.Log
import android.view.View

internal object TimePickerCancelListener: View.OnClickListener {
    override fun onClick(v: View?) {
        Log.i("pvTime", "onCancelClickListener")
    }
}
