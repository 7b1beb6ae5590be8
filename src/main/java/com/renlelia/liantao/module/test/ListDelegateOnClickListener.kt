/*
 * Singleton click listener that builds a new ListDelegate typed to BaseQuickAdapter and calls
 * getAdapter on it.
 */
package com.renlelia.liantao.module.test

import com.chad.library.adapter.base.BaseQuickAdapter
import com.renlelia.liantao.module.base.ListDelegate

internal object ListDelegateOnClickListener : android.view.View.OnClickListener {
    override fun onClick(view: android.view.View?) {
        val delegate = ListDelegate<BaseQuickAdapter<*, *>>()
        // The returned adapter is not kept or used.
        delegate.getAdapter()
    }
}
