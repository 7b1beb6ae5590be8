/*
 * A second do-nothing callback, identical in behaviour to the first.
 */
package com.renlelia.liantao.module.store2.activity

/**
 * 请求成功处理中使用的另一个空操作回调
 *
 */
private object OnSuccessNoOpSecond : () -> Unit {
    override fun invoke() = Unit

}
