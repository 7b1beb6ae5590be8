/*
 * Base activity for paged loading through a SmartRefreshLayout. Pull-to-refresh resets to page 1,
 * load-more advances pageNum, and both then call the subclass's getData with the dialog flag off.
 * Subclasses set refreshLayout before calling setSwipeLayout, read isRefresh to choose between
 * replacing and appending results, and set isLastPage and call finishRefresh when a load ends.
 */
package com.renlelia.liantao.module.base

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

abstract class THZSmartRefreshActivity : THZBaseActivity() {
    /**
     * JvmName renames keep the generated accessors from clashing with the explicit getter and
     * setter below.
     */
    @get:JvmName("refreshLayout0") @set:JvmName("refreshLayout0")
    protected var refreshLayout: SmartRefreshLayout? = null
    protected fun getRefreshLayout() = refreshLayout
    protected fun setRefreshLayout(layout: SmartRefreshLayout?) { refreshLayout = layout }
    @get:JvmName("isRefresh0") @set:JvmName("setRefresh0")
    protected var isRefresh = true // true 刷新列表   false 加载更多
    protected fun isRefresh() = isRefresh
    protected fun setRefresh(refresh: Boolean) { isRefresh = refresh }
    protected var pageNum = 1
    protected var size = 10
    protected var isLastPage = false

    // 获取数据
    protected abstract fun getData(isShowDialog: Boolean)

    /**
     * 设置刷新事件
     */
    protected fun setSwipeLayout() {
        refreshLayout?.let {
            it.setOnRefreshListener { _ ->
                isRefresh = true
                pageNum = 1
                getData(false)
            }
        }
        // On the last page, load-more ends at once with a toast, and neither getData nor pageNum
        // is touched.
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
        refreshLayout?.let {
            it.finishLoadMore()
        }
        refreshLayout?.let { swipeLayout ->
            swipeLayout.finishRefresh()
        }
    }


}
