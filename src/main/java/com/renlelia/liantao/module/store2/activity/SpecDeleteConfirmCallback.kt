package com.renlelia.liantao.module.store2.activity

/**
 * Removes the spec at [index] once the delete dialog is confirmed.
 */
internal class SpecDeleteConfirmCallback(
        private val listener: SpecDeleteListener,
        private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        val activity = listener.activity
        // Does nothing if the adapter is null. The index was captured when the dialog opened.
        activity.mStreetItemSpecAdapter?.remove(index)
    }
}
