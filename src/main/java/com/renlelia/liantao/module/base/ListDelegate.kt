package com.renlelia.liantao.module.base

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import java.lang.reflect.ParameterizedType

class ListDelegate<T: BaseQuickAdapter<*,*>> : THZListDelegate<T>() {

    private var mAdapter: T? = null

    /**
     * 通过反射生成adapter; null when the type argument is not a class that reflection can see
     */
    fun getAdapter(): T? {
        val genType = javaClass.genericSuperclass
        @Suppress("UNCHECKED_CAST")
        val type = (genType as ParameterizedType).actualTypeArguments[0] as? Class<T> ?: return null
        return type.newInstance()
    }

    private fun bind(recyerView: RecyclerView) {}

}
