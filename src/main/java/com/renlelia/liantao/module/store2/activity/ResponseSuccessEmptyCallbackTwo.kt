/*
 * Stateless singleton callback whose invoke returns without doing anything.
 */
package com.renlelia.liantao.module.store2.activity

/**
 * 空实现
 */
internal object ResponseSuccessEmptyCallbackTwo : () -> Unit {
    override fun invoke() {

    }
}
