/*
 * Shows a popup list of group teams over an activity, with pull-to-refresh and load-more paging.
 * The data comes from outside: refresh and load-more gestures call requestData, which passes a
 * refresh flag to onRequestGroupTeam, and the host answers with setData or setError.
 * showAtLocation must run before either of those, because it creates the adapter; until then they
 * only stop the refresh spinner. Showing also dims the activity window, and the dismiss listener
 * undoes this.
 */
package com.renlelia.liantao.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.GroupTeamsData
import com.renlelia.liantao.business.util.handleDatas
import com.renlelia.liantao.module.store2.adapter.GroupTeamsAdapter

abstract class GroupTeamsPopWindow(var context: Activity, layoutRes: Int, w: Int, h: Int) {
    var popupWindow: PopupWindow
        protected set
    var contentView: View
        protected set
    private var mAdapter: GroupTeamsAdapter? = null
    /**
     * The JvmName renames the generated setter so it does not clash on the JVM with the explicit
     * setOnRequestGroupTeam below, which has the same signature.
     */
    @set:JvmName("setOnRequestGroupTeam0")
    var onRequestGroupTeam: ((refresh : Boolean) -> (Unit))? = null
    fun setOnRequestGroupTeam(v: ((refresh : Boolean) -> (Unit))?) { onRequestGroupTeam = v }
    @set:JvmName("setOnItemClickListener0")
    var onItemClickListener: ((item : GroupTeamsData) -> (Unit))? = null
    fun setOnItemClickListener(v: ((item : GroupTeamsData) -> (Unit))?) { onItemClickListener = v }

    /**
     * Called from init, so every instance starts with a transparent background and with outside
     * touches enabled.
     */
    protected fun initWindow() {
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        popupWindow.isTouchable = true
    }

    fun setFocusable(focusable: Boolean) {
        popupWindow.isFocusable = focusable
    }

    fun setOutsideTouchable(outsideTouchable: Boolean) {
        popupWindow.isOutsideTouchable = outsideTouchable
    }

    fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        popupWindow.showAtLocation(parent, gravity, x, y)

        // Dim the activity while the popup is shown and restore it on dismiss
        var lp: WindowManager.LayoutParams = context.window.attributes
        // The 0.80 alpha applies to the whole activity window, and FLAG_DIM_BEHIND is cleared
        // again in onDismiss below.
        lp.alpha = 0.80f
        context.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        context.window.attributes = lp

        popupWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                var wlb: WindowManager.LayoutParams = context.window.attributes
                wlb.alpha = 1F
                context.window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                context.window.attributes = wlb
            }
        })

        // A new adapter is built on every show, so rows from an earlier show are dropped and the
        // host has to load the first page again.
        mAdapter = GroupTeamsAdapter()
        mAdapter?.setIsPopupWindow(true)
        val mRecyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)
        mRecyclerView.adapter = mAdapter
        val mSwipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Pull-to-refresh asks for the first page (refresh = true), and reaching the end of the
        // list asks for the next one (false).
        mSwipeRefreshLayout.setOnRefreshListener {
            requestData(true)
        }
        mAdapter?.setOnLoadMoreListener ({
            requestData(false)
        }, contentView.findViewById<RecyclerView>(R.id.recyclerView))

        contentView.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onDismiss()
        }
        // Only the join button passes its row to onItemClickListener, but a click on any child
        // view dismisses the popup.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if(view.id == R.id.tvJoinGroup) {
                onItemClickListener?.let {
                    var data = adapter.data.get(position)
                    it(data as GroupTeamsData)
                }
            }
            onDismiss()
        }

    }

    private fun requestData(refresh : Boolean) {
        onRequestGroupTeam?.let {
            it(refresh)
        }
    }

    fun setData(list : List<GroupTeamsData>, page : Int) {
        val mSwipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout.isRefreshing = false
        // The empty layout is attached once, on the first data delivery after a show.
        if(mAdapter?.emptyView == null) {
            mAdapter?.setEmptyView(R.layout.layout_empty,contentView.findViewById<RecyclerView>(R.id.recyclerView))
        }
        mAdapter?.handleDatas(list, page)
    }

    /**
     * Used when a request fails: it stops the spinner and puts the adapter's load-more into its
     * failed state.
     */
    fun setError() {
        val mSwipeRefreshLayout = contentView.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        mSwipeRefreshLayout.isRefreshing = false
        mAdapter?.loadMoreFail()
    }

    /**
     * Runs after the property initializers above. The content view is inflated without a parent
     * and wrapped in a focusable PopupWindow of size w x h.
     */
    init {
        contentView = LayoutInflater.from(context).inflate(layoutRes, null, false)
        popupWindow = PopupWindow(contentView, w, h, true)

        initWindow()
    }

    /**
     * Dismissing fires the listener set in showAtLocation, which restores the window alpha to 1.
     */
    fun onDismiss() {
        popupWindow.dismiss()
    }
}
