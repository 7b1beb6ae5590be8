/*
 * Builds a two-column picker of year and month labels and reports the choice as bare numeric
 * strings. Years run from ten before the current year through the current year, giving 11 entries.
 * The picker opens on the current year and month. The listener receives the year and month with
 * their 年 and 月 suffixes removed.
 */
package com.renlelia.liantao.widget

import android.content.Context

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView

import java.util.ArrayList
import java.util.Calendar

class BillListTimePicker( val context: Context, val listener: ((year: String, month: String) -> Unit)? = null) {

    fun getInstance(): OptionsPickerView<String> {
        var mYearList = ArrayList<String>()
        val instance = Calendar.getInstance()
        for (index in instance.get(Calendar.YEAR)-10 .. instance.get(Calendar.YEAR)) {
            mYearList.add("${index}年")
        }
        val mMonthOption = arrayListOf("01月", "02月", "03月", "04月", "05月", "06月", "07月", "08月", "09月", "10月", "11月", "12月")
        // Indexes map back to labels; selecting "2" and "05月" yields month "05".
        var build = OptionsPickerBuilder(context) { options1, option2, options3, v -> listener?.invoke(mYearList[options1].replace("年", ""), mMonthOption[option2].replace("月", "")) }.setLineSpacingMultiplier(2.5f).build<String>()
        build.setNPicker(mYearList, mMonthOption, null)
        // Calendar.MONTH is zero-based, which matches the month list index; the last year index is
        // the current year.
        build.setSelectOptions(mYearList.size - 1, instance.get(Calendar.MONTH))
        return build
    }
}
