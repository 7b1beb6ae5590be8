/*
 * Shows one product's image URLs as a scrolling list and registers its root view with a pager at a
 * given position. newInstance packs the URL list and the position into the arguments.
 * onViewCreated copies the URLs into mImgUrls, hands the view and position to the pager, and binds
 * mImgUrls to the adapter. setImages can replace the list at any time and reuses that same list
 * and adapter. setVp must run before the view is created, because onViewCreated reads the lateinit
 * pager field.
 */
package com.renlelia.liantao.module.store2.fragment

import android.os.Bundle
import android.util.Log
import android.view.View

import com.renlelia.liantao.R
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.base.THZBaseFragment
import com.renlelia.liantao.module.store2.adapter.LtStoreDetailImageAdapter
import com.renlelia.liantao.widget.ViewPagerForScrollView

import kotlinx.android.synthetic.main.fragment_store_goods_detail_image.*

/**
 * <pre>
 *     desc   : 商品详情图片展示
 * </pre>
 */
class LtGoodsDetailShowImageFragment : THZBaseFragment() {
    private lateinit var vp: ViewPagerForScrollView
    //商品图片
    private var mImgUrls: ArrayList<String> = arrayListOf()
    // Lazy, so one adapter instance serves both onViewCreated and any earlier or later setImages
    // call.
    private val mAdapter: LtStoreDetailImageAdapter by lazy {
        LtStoreDetailImageAdapter()
    }

    fun setVp(vp: ViewPagerForScrollView): LtGoodsDetailShowImageFragment {
        this.vp = vp
        return this
    }

    fun scrollToTop() {
        if (mImgUrls.size > 0) {
            recyclerView.scrollToPosition(0)
        }

    }

    override fun onViewCreated(
            view: View,
            savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getStringArrayList("img_url").let {
            // Copies from the arguments only into an empty list, so the arguments cannot append to
            // images already present. For example, when the view is recreated with three URLs
            // already held, the list stays at three instead of growing to six.
            if (it != null && mImgUrls.isEmpty()) {
                mImgUrls.addAll(it)
            }
        }
        // The !! throws when arguments is null, so the fragment has to come from newInstance.
        vp.setObjectForPosition(view, arguments?.getInt("position")!!)
        //初始化图片展示
        recyclerView.initLayoutManager()
        recyclerView.adapter = mAdapter
        mAdapter.setNewData(mImgUrls)
    }

    companion object {
        fun newInstance(imgUrl: List<String>?, position: Int): LtGoodsDetailShowImageFragment {
            val bundle =
                    Bundle().apply {
                        imgUrl?.let {
                            // The cast requires the caller's list to be an ArrayList; any other
                            // List type throws ClassCastException here.
                            putStringArrayList("img_url", imgUrl as ArrayList<String>)
                        }
                        putInt("position", position)
                    }
            return LtGoodsDetailShowImageFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun getContentViewRecsId(): Int {
        return R.layout.fragment_store_goods_detail_image
    }

    fun setImages(imgUrl: List<String>?) {
        // Clears first, so passing null leaves the adapter showing no images.
        mImgUrls.clear()
        if (imgUrl != null) {
            mImgUrls.addAll(imgUrl)
        }
        mAdapter.setNewData(mImgUrls)
        Log.e("TAG","加载数据")
    }

    override fun lazyLoadData() {
        Log.e("TAG","notifyDataSetChanged")
        mAdapter.notifyDataSetChanged()
    }

}
