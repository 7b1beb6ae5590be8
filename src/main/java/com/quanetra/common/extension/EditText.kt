/*
 * Links an EditText to a second view that shows or hides with the text and clears the field when
 * clicked.
 */
package com.quanetra.common.extension

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

/**
 * 添加EditText输入监听器
 */
inline fun EditText.editViewLisenter(view: View?, noinline changeCallback: (() -> Unit)?){
    this.addTextChangedListener(object :TextWatcher{
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        // On every change, the view gets setVisibleOrGone(true) only when the text is non-empty,
        // and changeCallback runs exactly once whether s is null or not.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
           s?.let {
               if (TextUtils.isEmpty(it.toString())){
                   view?.setVisibleOrGone(false)
               }else{
                   view?.setVisibleOrGone(true)
               }
               changeCallback?.invoke()
               return
           }
            view?.setVisibleOrGone(false)
            changeCallback?.invoke()
        }
    })
    view?.run {
        // Setting empty text fires onTextChanged, which passes false to the view and runs the
        // callback again.
        this.setOnClickListener { this@editViewLisenter.setText("") }
    }
}
