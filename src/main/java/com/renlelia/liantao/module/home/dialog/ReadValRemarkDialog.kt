/*
 * Displays a fixed remark layout in a BaseDialog at 80 percent width, closed only through its
 * confirm button. advert is stored on the instance but is not read by this code.
 */
package com.renlelia.liantao.module.home.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R
import com.renlelia.liantao.module.home.viewmodel.Advert

class ReadValRemarkDialog constructor(context: Context) : BaseDialog<ReadValRemarkDialog>(context) {

    var advert:Advert? = null


    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.dialog_read_val_remark, null, false)
    }


    override fun setUiBeforShow() {
        widthScale(0.8f)
        // Touches outside the dialog are ignored, so tvConfirm is the only way shown here to close
        // it.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            dismiss()
        }
    }
}
