package com.renlelia.liantao.module.store2.activity

import android.util.Log
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import java.util.Date

/**
 * Receives every time-selection change from the pickerview library and only writes an info log
 * tagged pvTime, changing no state.
 */
internal object TimePickerChangeListener : OnTimeSelectChangeListener {
    override fun onTimeSelectChanged(date: Date?) {
        Log.i("pvTime", "onTimeSelectChanged")
    }
}
