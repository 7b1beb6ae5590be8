/*
 * Adds pull-to-refresh and load-more paging to a payment activity by wiring a SmartRefreshLayout
 * to the subclass's getData. A subclass assigns refreshLayout and then calls setSwipeLayout. A
 * pull resets pageNum to 1 and sets isRefresh, while load-more advances pageNum unless isLastPage
 * is set, which the subclass must keep up to date. When its request ends, the subclass calls
 * finishRefresh to stop the spinners.
 */
package com.renlelia.liantao.module.base

import com.blankj.utilcode.util.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * 带有下拉刷新的Activity
 */
abstract class THZSmartRefreshExPaymentActivity : BasePaymentActivity() {

    protected abstract fun getData(isShowDialog: Boolean)


    /**
     * The JvmName renames keep the property's generated accessors from clashing with the explicit
     * getRefreshLayout and setRefreshLayout, which have the same JVM signatures.
     */
    @get:JvmName("refreshLayout0") @set:JvmName("refreshLayout0")
    protected var refreshLayout: SmartRefreshLayout? = null
    protected fun getRefreshLayout() = refreshLayout
    protected fun setRefreshLayout(layout: SmartRefreshLayout?) { refreshLayout = layout }
    /**
     * A 1-based page index: after two load-mores it is 3, and a pull resets it to 1.
     */
    protected var pageNum = 1
    protected var isLastPage: Boolean = false
    protected var size = 10
    /**
     * These renames avoid a JVM clash with isRefresh() and setRefresh() below.
     */
    @get:JvmName("isRefresh0") @set:JvmName("setRefresh0")
    protected var isRefresh: Boolean = true
    protected fun isRefresh() = isRefresh
    protected fun setRefresh(refresh: Boolean) { isRefresh = refresh }


    /**
     * Must run after refreshLayout is set, because while it is null no listener is attached.
     */
    protected fun setSwipeLayout() {
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                isRefresh = true
                pageNum = 1
                getData(false)
            }

        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLastPage) {
                    ToastUtils.showShort("已经是最后一页")
                    // No request is made on this branch, so without this call the footer would
                    // keep loading.
                    refreshLayout.finishLoadMore()
                } else {
                    // isRefresh false marks this call to getData as a next-page load.
                    pageNum++
                    isRefresh = false
                    getData(false)
                }

            }

        })

    }

    /**
     * Stops both the load-more and the refresh indicator, whichever one was active.
     */
    protected fun finishRefresh() {
        refreshLayout?.finishLoadMore()
        refreshLayout?.finishRefresh()
    }

}
