package com.quanetra.common.ex

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDealUtilsTest {
    @Test
    fun phoneMidMasksTheMiddleOfAPhoneNumber() {
        assertEquals("138****5678", "13812345678".phoneMid())
        assertEquals("123***", "123456".phoneMid())
        assertEquals("12", "12".phoneMid())
        assertEquals("未知", null.phoneMid())
    }
}
