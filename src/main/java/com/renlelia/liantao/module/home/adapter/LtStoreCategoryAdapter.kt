/*
 * Each outer row holds a list of categories and renders them as a nested five-column grid. The
 * nested LtStoreCategoryItemAdapter gets fresh copies of the beans, and its taps are forwarded to
 * this adapter's callBack.
 */
package com.renlelia.liantao.module.home.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreCategoryBean

class LtStoreCategoryAdapter(var callBack: (StoreCategoryBean) -> Unit) : BaseQuickAdapter<MutableList<StoreCategoryBean>, BaseViewHolder>(R.layout.home_lt_store_category) {


    override fun convert(helper: BaseViewHolder?, item: MutableList<StoreCategoryBean>?) {
        helper ?: return
        var recyclerView: RecyclerView = helper.getView(R.id.recyclerView)
        // A new layout manager and a new inner adapter are created on every bind.
        recyclerView.layoutManager = GridLayoutManager(mContext, 5, GridLayoutManager.VERTICAL, false)
        if (null != item) {
            // With more than one category, the grid reserves two 70dp rows of height. Zero or one
            // category keeps the default height.
            if (item.size > 1) {
                recyclerView.minimumHeight = SizeUtils.dp2px(70f * 2f)
            }
            val ltStoreCategoryItemAdapter = LtStoreCategoryItemAdapter {
                callBack(it)
            }
            recyclerView.adapter = ltStoreCategoryItemAdapter
            // Copying the id, name and image into new beans keeps the inner adapter off the outer
            // list instance.
            val homeIconBeans: MutableList<StoreCategoryBean> = ArrayList()
            item.forEach {
                homeIconBeans.add(StoreCategoryBean(it.id, it.categoryName, it.image))
            }
            ltStoreCategoryItemAdapter.setNewData(homeIconBeans)
        }
    }

}
