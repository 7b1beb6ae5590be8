package com.renlelia.liantao.module.base

import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import java.lang.reflect.ParameterizedType

class ListDelegate<T: BaseQuickAdapter<*,*>> : THZListDelegate<T>() {

    private var mAdapter: T? = null

    /**
     * 通过反射生成adapter
     */
    fun getAdapter(): T {
        val genType = javaClass.genericSuperclass
        val adapter = (genType as ParameterizedType)
                .actualTypeArguments[0].javaClass.newInstance() as T
        return adapter
    }

    private fun bind(recyerView: RecyclerView) {}

}
