/*
 * Stateless singleton listener that can be shared by any number of buttons; its onClick returns at
 * once.
 */
package com.renlelia.liantao.module.test

internal object NoOpOnClickListener : android.view.View.OnClickListener {
    // Intentionally does nothing.
    override fun onClick(view: android.view.View?) {
    }
}
