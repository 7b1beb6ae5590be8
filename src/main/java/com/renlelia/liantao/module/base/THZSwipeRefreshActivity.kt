/*
 * Ties a SwipeRefreshLayout to the request callbacks of THZBaseActivity. A pull calls the
 * subclass's refresh, and the spinner is stopped when a request succeeds, fails or errors.
 * setSwipeLayout must run first, and until then finishRefresh does nothing. mPage and mSize hold
 * paging state for subclasses and are not changed here.
 */
package com.renlelia.liantao.module.base

import android.support.v4.widget.SwipeRefreshLayout

import com.renlelia.liantao.business.model.Response
import com.quanetra.common.network.THZRequest

/**
 * 带有下拉刷新的Activity
 */
abstract class THZSwipeRefreshActivity : THZBaseActivity() {

    protected var refreshLayout: SwipeRefreshLayout? = null
    protected var mPage: Int = 1
    protected var mSize = 10

    /**
     * 设置下拉控制器，并监听
     */
    protected fun setSwipeLayout(refreshLayout: SwipeRefreshLayout) {
        this.refreshLayout = refreshLayout
        this.refreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refresh()
            }

        })
    }

    /**
     * 需要重写这个方法进行数据请求
     */
    protected abstract fun refresh()

    protected fun finishRefresh() {
        // When refreshLayout is null nothing happens.
        if (null != refreshLayout && null != refreshLayout) {
            refreshLayout?.setRefreshing(false)
        }
    }

    /**
     * Each of the three outcome callbacks calls super first and then hides the spinner.
     */
    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        finishRefresh()
    }


    override fun onRequestFailed(request: THZRequest?, rep: Response?) {
        super.onRequestFailed(request, rep)
        finishRefresh()
    }

    override fun onError(request: THZRequest?, e: Exception?) {
        super.onError(request, e)
        finishRefresh()
    }
}
