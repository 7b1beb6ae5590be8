package com.renlelia.liantao.module.base

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 列表数据代理类
 */
abstract class THZListDelegate<A : BaseQuickAdapter<*, *>>{
}
