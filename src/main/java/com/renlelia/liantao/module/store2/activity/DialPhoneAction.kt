/*
 * Dials the phone number given at construction via PhoneUtils.
 */
package com.renlelia.liantao.module.store2.activity

import com.blankj.utilcode.util.PhoneUtils

internal class DialPhoneAction(private val phone: String) : Function0<Unit> {
    override fun invoke() {
        PhoneUtils.dial(phone)
    }
}
