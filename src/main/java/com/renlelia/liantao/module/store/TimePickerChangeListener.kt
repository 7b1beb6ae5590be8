/*
 * Receives each time-picker selection change and only logs it under tag pvTime. The chosen date is
 * ignored.
 */
package com.renlelia.liantao.module.store

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

internal object TimePickerChangeListener: OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
