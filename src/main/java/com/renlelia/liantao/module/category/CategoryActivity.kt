/*
 * Shows a two-pane category browser: main categories on the left and, on the right, their
 * sub-categories, each with a three-column grid of leaf items. onCreate builds both adapters and
 * requests "/home/category". onResponseSuccess parses the JSON list into the left list, then
 * selecteCategory picks the first selection from the "category" intent extra. The selection is
 * stored in Adapter.selecteItem, which convert reads to highlight a row, so each change to it is
 * followed by notifyDataSetChanged and a refill of the right list. Tapping a leaf item opens a
 * search for its name.
 */
package com.renlelia.liantao.module.category

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlelia.liantao.R
import com.renlelia.liantao.business.config.Constant
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.home.DataBean
import com.renlelia.liantao.business.model.home.GoodsCategoryBean
import com.renlelia.liantao.business.model.home.InfoBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.base.THZBaseActivity
import com.quanetra.common.extension.getStringExtra
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.network.THZRequest
import kotlinx.android.synthetic.main.category_activity.*

class CategoryActivity : THZBaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.category_activity)
        setStatusBarTranslucent()
        initToolbar("商品分类")

        mAdapter = Adapter()
        // Tapping a main category selects it and redraws every row so the old highlight clears. It
        // then shows that category's sub-categories on the right, scrolled back to the top.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = (adapter as Adapter).getItem(position)
            mAdapter.selecteItem = item
            adapter.notifyDataSetChanged()
            mCategoryItemAdapter.setNewData(item?.data)
            rvCategoryItem.scrollToPosition(0)
        }

        mCategoryItemAdapter = CategoryItemAdapter()
        rvCategory.initRecyclerView(mAdapter)
        rvCategoryItem.initRecyclerView(mCategoryItemAdapter)

        // The request is sent only after both lateinit adapters are assigned, because the response
        // handler writes into them.
        getCategory()

    }

    private lateinit var mAdapter: Adapter
    private lateinit var mCategoryItemAdapter: CategoryItemAdapter
    private fun getCategory() {
        buildRequest("/home/category").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        // Only responses to this GET path are parsed here; other responses reach only the super
        // call.
        if (request.matchGet("/home/category")) {
            val data = Gson().fromJson<List<GoodsCategoryBean>>(response.data, object : TypeToken<List<GoodsCategoryBean>>() {}.type)
            mAdapter.setNewData(data)
            // The extra is read after setNewData, because matching searches mAdapter.data.
            selecteCategory(getStringExtra(CATEGORY))
        }
    }

    // Three cases are tried in order: a null or empty value selects the first main category, then
    // an exact mainName match, then the main category that holds a sub-category with that
    // nextName. For example, a value equal to the nextName of the third sub-category under the
    // second main category selects the second one and scrolls the right list to index 2. When
    // nothing matches, item is null, so no row is highlighted and the right list is filled with
    // null data.
    private fun selecteCategory(category: String?) {
        if (category.isNullOrEmpty()) {
            mAdapter.selecteItem = mAdapter.getItem(0)
            mAdapter.notifyDataSetChanged()
            mCategoryItemAdapter.setNewData(mAdapter.selecteItem?.data)
            rvCategoryItem.scrollToPosition(0)
            return
        }
        mAdapter.data.firstOrNull { it.mainName == category }?.let {
            mAdapter.selecteItem = it
            mAdapter.notifyDataSetChanged()
            mCategoryItemAdapter.setNewData(it.data)
            rvCategoryItem.scrollToPosition(0)
            return
        }
        // No main category matched: select the one holding a matching sub-category and scroll to it
        val item = mAdapter.data.firstOrNull { it.data.any { it.nextName == category } }
        mAdapter.selecteItem = item
        mAdapter.notifyDataSetChanged()
        mCategoryItemAdapter.setNewData(item?.data)
        val index = item?.data?.indexOfFirst { it.nextName == category }
        rvCategoryItem.scrollToPosition(index ?: 0)
    }

    private class Adapter : BaseQuickAdapter<GoodsCategoryBean, BaseViewHolder>(R.layout.category_item_textview) {
        var selecteItem: GoodsCategoryBean? = null
        override fun convert(helper: BaseViewHolder?, item: GoodsCategoryBean?) {
            val view = helper?.itemView as TextView
            // The highlight depends on selecteItem being one of this list's own items, compared on
            // every bind.
            view.isSelected = selecteItem == item
            view.text = item?.mainName
        }

    }

    internal class CategoryItemAdapter : BaseQuickAdapter<DataBean, BaseViewHolder>(R.layout.category_item_body_view) {
        /**
         * Each sub-category row gets its own inner grid adapter when the holder is created.
         * convert later only swaps that adapter's data and casts it to BodyItemItemAdapter. Nested
         * scrolling is turned off so the inner grid moves with the outer list.
         */
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val viewHolder = super.onCreateDefViewHolder(parent, viewType)
            if (parent != null) {
                val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)
                recyclerView.isNestedScrollingEnabled = false
                val adapter = BodyItemItemAdapter()
                adapter.setOnItemClickListener { _, view, position ->
                    val item = adapter.getItem(position)
                    val title = item?.sonName
                    // The leaf's sonName becomes the search query, with the 淘宝 platform name
                    // passed as the platform.
                    ActivityHelper.openSearchActivity(view.context, title, Constant.Platfrom.淘宝.name)
                }

                // The grid layout manager takes its context from parent, so this setup runs only
                // when parent is present.
                recyclerView.initRecyclerView(adapter, GridLayoutManager(parent.context, 3))

            }
            return viewHolder
        }

        override fun convert(helper: BaseViewHolder?, item: DataBean?) {
            val recyclerView = helper?.getView<RecyclerView>(R.id.recyclerView)
            helper?.setText(R.id.tvTitle, item?.nextName)
            recyclerView?.run {
                (adapter as BodyItemItemAdapter).setNewData(item?.info)
            }
        }

    }

    internal class BodyItemItemAdapter : BaseQuickAdapter<InfoBean, BaseViewHolder>(R.layout.category_item_view){
        var selecteItem: Any? = null
        override fun convert(helper: BaseViewHolder?, item: InfoBean?) {
            helper ?: return
            // The corner radius is 8dp, converted to pixels for the current screen density.
            helper.getImageView(R.id.imgView).loadImageRound(item?.imgurl, SizeUtils.dp2px(8f))
            helper.setText(R.id.tvTitle, item?.sonName)

        }

    }
    
    companion object {
        private const val CATEGORY = "category"
        /**
         * category may be null, a main category name, or a sub-category name; selecteCategory
         * handles each case.
         */
        fun startActivity(context: Context, category: String?) {
            val intent = Intent(context, CategoryActivity::class.java)
            intent.putExtra(CATEGORY, category)
            context.startActivity(intent)
        }
    }
}
