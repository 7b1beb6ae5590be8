package com.renlelia.liantao.module.store2.activity

import android.util.Log
import android.view.View

private object TimePickerCancelListener : View.OnClickListener {
            /**
             * Only logs; no other action is taken on cancel.
             */
            override fun onClick(v: View?) {
                Log.i("pvTime", "onCancelClickListener")
            }
        }
