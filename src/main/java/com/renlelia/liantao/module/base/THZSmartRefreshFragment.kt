package com.renlelia.liantao.module.base

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 带下拉刷新、分页的 Fragment，对应 THZSmartRefreshActivity
 */
abstract class THZSmartRefreshFragment : THZBaseFragment() {
    @get:JvmName("refreshLayout0") @set:JvmName("refreshLayout0")
    protected var refreshLayout: SmartRefreshLayout? = null
    protected fun setRefreshLayout(layout: SmartRefreshLayout?) { refreshLayout = layout }
    protected var isRefresh = true // true 刷新列表   false 加载更多
    protected var pageNum = 1
    protected var pageSize = 10
    protected var isLastPage = false

    // 获取数据
    protected abstract fun getData(isShowDialog: Boolean)

    /**
     * 设置刷新事件：下拉从第一页重新加载，上拉加载下一页
     */
    protected fun setSwipeLayout() {
        refreshLayout?.setOnRefreshListener {
            isRefresh = true
            pageNum = 1
            getData(false)
        }
        refreshLayout?.setOnLoadMoreListener {
            if (isLastPage) {
                ToastUtils.showShort("已经是最后一页")
                it.finishLoadMore()
            } else {
                pageNum++
                isRefresh = false
                getData(false)
            }
        }
    }

    protected fun finishRefresh() {
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }
}
