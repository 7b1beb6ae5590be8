/*
 * An action that does nothing when invoked.
 */
package com.renlelia.liantao.module.store2.activity

internal object NoOpAction : Function0<Unit> {
    override fun invoke() {
    }
}
