/*
 * Shows a short toast with the given message followed by a "not implemented" notice.
 */
package com.quanetra.common.extension

import com.blankj.utilcode.util.ToastUtils

/**
 * 提示功能未实现
 */

fun Any.ToastUnrealized(message: String)
{
    ToastUtils.showShort("$message "+"未实现")
}
