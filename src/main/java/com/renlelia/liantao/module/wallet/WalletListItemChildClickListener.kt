/*
 * Item-child click handler used by the commission list adapter; its when block matches no view
 * ids, so child clicks do nothing.
 */
package com.renlelia.liantao.module.wallet

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

object WalletListItemChildClickListener : BaseQuickAdapter.OnItemChildClickListener {
    override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
        when (view.id) {
        }
    }
}
