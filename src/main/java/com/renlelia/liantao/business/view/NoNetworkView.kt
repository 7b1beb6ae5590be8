/*
 * Inflates the no-network layout into this LinearLayout and, once a callback is set, calls it when
 * the retry label is tapped and ViewUtil.isFastClick returns true.
 */
package com.renlelia.liantao.business.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.renlelia.liantao.R
import com.quanetra.common.utils.ViewUtil

class NoNetworkView : LinearLayout {

    /**
     * Assigned in initView by every constructor, so it is set before any other method can run.
     */
    private lateinit var tvNetWorkRetry: TextView
    private var callback: (()->Unit)? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        initView(context)
    }
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
        initView(context)
    }

    fun initView(context: Context) {
       // Passing this as the root attaches the layout to this view and returns this view, so
       // findViewById searches the inflated children.
       tvNetWorkRetry = (
           context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
               as LayoutInflater)
           .inflate(R.layout.layout_no_network,this)
           .findViewById<TextView>(R.id.tvNetworkRetry)
    }

    /**
     * A later call replaces both the stored callback and the click listener.
     */
    fun setNetworkCallback(callback: () -> Unit) {
        this.callback = callback
        tvNetWorkRetry.setOnClickListener {
            if (ViewUtil.isFastClick()) {
                callback.invoke()
            }
        }
    }

}
