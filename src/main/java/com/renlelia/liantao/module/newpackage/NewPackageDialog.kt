/*
 * Inflates newpackage_dialog at 80% of the width. Its submit button runs the optional callback and
 * then closes the dialog.
 */
package com.renlelia.liantao.module.newpackage

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.coorchice.library.SuperTextView
import com.flyco.dialog.widget.base.BaseDialog
import com.renlelia.liantao.R

class NewPackageDialog(context: Context) : BaseDialog<NewPackageDialog>(context) {

    /**
     * When null, tapping submit only dismisses the dialog.
     */
    var callback: (() -> Unit)? = null

    @SuppressLint("InflateParams")
    override fun onCreateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.newpackage_dialog, null, false)
    }

    override fun setUiBeforShow() {
        widthScale(0.8f)
        val stSubmit = findViewById<SuperTextView>(R.id.stSubmit)
        // The callback runs before dismiss, so it still sees the dialog showing.
        stSubmit.setOnClickListener {
            callback?.invoke()
            dismiss()
        }
    }

}
