/*
 * A LinearLayout that inflates the title-bar layout into itself and exposes its Toolbar and title
 * TextView for callers to configure. When it is created from XML, it reads the CommonTitleView
 * styleable; if the first attribute is true, it sets a back-arrow drawable as the toolbar's
 * navigation icon.
 */
package com.renlelia.liantao.business.view

import android.content.Context
import android.content.res.TypedArray
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import com.renlelia.liantao.R

class CommonTitleView : LinearLayout {
    lateinit var  toolBar:Toolbar

    lateinit var  tvTitle:TextView

    constructor(context: Context) : super(context) {
       initView(context)
    }
    /**
     * Stays null when the view is built in code, so initView skips the styleable check; the XML
     * constructors set it before calling initView.
     */
    private var ta: TypedArray? = null
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleView);
        initView(context)
    }


  fun initView(context: Context) {
      // 加载布局
      val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
      // Passing this as the root attaches the layout to this view, so the lookups below search its
      // new children.
      val view = inflater.inflate(R.layout.layout_title, this)
      toolBar = view.findViewById<Toolbar>(R.id.toolBar)
      tvTitle = view.findViewById(R.id.tvTitle)
      ta?.apply {
          // Index 0 is the first attribute in the CommonTitleView styleable array; it defaults to
          // false, which means no icon.
          if (getBoolean(0, false)) {
              toolBar.setNavigationIcon(
                  ContextCompat.getDrawable(
                      context,
                      R.drawable.message_icon_back_copy_4
                  )
              )
          }
      }
  }

}
