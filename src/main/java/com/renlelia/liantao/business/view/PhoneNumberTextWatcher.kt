package com.renlelia.liantao.business.view

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Shows a phone number as "138 1234 5678" while typing. */
class PhoneNumberTextWatcher(private val editText: EditText) : TextWatcher {
    private var busy = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (busy || s == null) return
        val digits = s.toString().replace(" ", "")
        val formatted = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 3 || i == 7) formatted.append(' ')
            formatted.append(c)
        }
        if (formatted.toString() == s.toString()) return
        busy = true
        editText.setText(formatted)
        editText.setSelection(formatted.length)
        busy = false
    }
}
