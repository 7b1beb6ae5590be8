package com.renlelia.liantao.business.util

import com.chad.library.adapter.base.BaseQuickAdapter

/** One page of a paged list: page 1 replaces the data, later pages append; an empty page ends loading. */
fun <T> BaseQuickAdapter<T, *>.handleDatas(list: List<T?>?, page: Int, loadMoreEndGone: Boolean = false) {
    val items = list.orEmpty().filterNotNull()
    if (page <= 1) setNewData(ArrayList<T>(items)) else addData(items)
    if (items.isEmpty()) loadMoreEnd(loadMoreEndGone) else loadMoreComplete()
}

/** Same with an explicit page size and refresh flag: fewer items than a page ends loading. */
fun <T> BaseQuickAdapter<T, *>.handleDatas(list: List<T?>?, page: Int, size: Int, isRefresh: Boolean) {
    val items = list.orEmpty().filterNotNull()
    if (isRefresh || page <= 1) setNewData(ArrayList<T>(items)) else addData(items)
    if (items.size < size) loadMoreEnd() else loadMoreComplete()
}

@JvmName("handleDatasOf")
fun <T> handleDatas(adapter: BaseQuickAdapter<T, *>, list: List<T?>?, page: Int, loadMoreEndGone: Boolean) =
    adapter.handleDatas(list, page, loadMoreEndGone)

@JvmName("handleDatasOf")
fun <T> handleDatas(adapter: BaseQuickAdapter<T, *>, list: List<T?>?, page: Int, size: Int, isRefresh: Boolean) =
    adapter.handleDatas(list, page, size, isRefresh)

/** Appends a further page; an empty page ends loading. */
fun <T> BaseQuickAdapter<T, *>.loadmore(list: List<T?>?) {
    val items = list.orEmpty().filterNotNull()
    if (items.isEmpty()) loadMoreEnd() else { addData(items); loadMoreComplete() }
}
