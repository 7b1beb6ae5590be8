/*
 * Shows a list of common-question groups loaded from the server, each group row holding its own
 * nested list of questions that can be expanded or collapsed. onCreate builds the outer Adapter
 * before issuing the GET, and onResponseSuccess parses the reply into groups and hands them to
 * that adapter. Each outer row's QuestionAdapter reads the group's isExpand flag, which the outer
 * click handler also changes, to decide how many questions to show. Tapping a question opens its
 * detail screen.
 */
package com.renlelia.liantao.module.problem

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.Response
import com.renlelia.liantao.business.model.ResponseParseException
import com.renlelia.liantao.business.model.me.SysCommonQuestionTypeBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.ParameterizedTypeImpl
import com.renlelia.liantao.business.util.getImageView
import com.renlelia.liantao.business.util.initRecyclerView
import com.renlelia.liantao.business.util.initToolbar
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.base.THZBaseActivity
import com.tencent.bugly.crashreport.CrashReport
import com.quanetra.common.extension.loadImage
import com.quanetra.common.network.THZRequest
import com.quanetra.common.utils.ViewUtil

class ProblemActivity : THZBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_toolbar_refresh_recyclerview)
        initToolbar("常见问题")
        // Must run before request(), because onResponseSuccess writes to mAdapter, which is
        // lateinit and only set here.
        initRecyclerView()
        request()
    }

    private lateinit var mAdapter : Adapter

    private fun initRecyclerView(){
        mAdapter = Adapter()
        // Fires for views registered with addOnClickListener in Adapter.convert; toggling isExpand
        // and refreshing every row makes convert run again, which passes the new flag to the
        // nested list.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as SysCommonQuestionTypeBean
            when(view.id){
                R.id.llExpandArea->{
                    item.isExpand = !item.isExpand
                    adapter.notifyDataSetChanged()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView).initRecyclerView(mAdapter)
    }

    private fun request(){
        buildRequest("/help/issue").executeGetRequest()
    }

    override fun onResponseSuccess(request: THZRequest, response: Response) {
        super.onResponseSuccess(request, response)
        if(request.matchGet("/help/issue")) {
            val data = try {
                // response.data is parsed as a list of groups, with ParameterizedTypeImpl giving
                // Gson the element type at runtime.
                Gson().fromJson<List<SysCommonQuestionTypeBean>>(response.data, ParameterizedTypeImpl(SysCommonQuestionTypeBean::class.java))
            } catch (e: Exception) {
                CrashReport.setUserSceneTag(THZApplication.instance, 201308);
                CrashReport.postCatchedException(ResponseParseException("数据解析 code:"+response.code+",msg:"+response.msg+",eMessage:"+e.message+",data:"+response.data,e))
                e.printStackTrace()
                // On any parse failure the error is reported with the response code, message and
                // raw data, and an empty list is used instead, so the screen shows no groups
                // rather than crashing.
                arrayListOf<SysCommonQuestionTypeBean>()
            }
            mAdapter.setNewData(data)
        }
    }

    internal class Adapter: BaseQuickAdapter<SysCommonQuestionTypeBean, BaseViewHolder>(R.layout.problem_item_head){

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            // Runs once per created view holder, so each outer row gets one nested RecyclerView,
            // adapter and divider decoration that are reused across later bindings.
            val vh = super.onCreateDefViewHolder(parent, viewType)
            val rv = vh.getView<RecyclerView>(R.id.subRecyclerView)
            val questionAdapter = QuestionAdapter()
            questionAdapter.setOnItemClickListener{adapter,view,position->
                ActivityHelper.openProblemDetailActivity(view.context,adapter.getItem(position) as SysCommonQuestionTypeBean.SysCommonQuestion)
            }
            // Draws a one-pixel gray divider below every question except the last
            rv.addItemDecoration(object : RecyclerView.ItemDecoration(){

                val mPaint = Paint()

                init {
                    mPaint.color = Color.GRAY
                }

                override fun getItemOffsets(outRect: Rect, itemPosition: Int, parent: RecyclerView) {
                    val adapter = rv.adapter
                    if(adapter!=null && itemPosition>0 && itemPosition<adapter.itemCount-1){
                        outRect?.set(0,0,0,ViewUtil.dip2px(parent!!.context,1F))
                    }
                }

                override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDraw(c, parent, state)
                    // The range stops at childCount-2, so the last visible child gets no line, and
                    // with zero or one child the range is empty. Each line covers the bottom pixel
                    // inside the child's own bounds.
                    for (i in 0..parent.childCount-2) {
                        val view = parent.getChildAt(i)
                        c.drawRect(view.left.toFloat(),(view.bottom - 1).toFloat(),view.right.toFloat(),view.bottom.toFloat(),mPaint)
                    }
                }

            })
            rv.adapter = questionAdapter
            parent?.let {
                rv.layoutManager = LinearLayoutManager(it.context)
            }
            return vh
        }

        override fun convert(helper: BaseViewHolder?, item: SysCommonQuestionTypeBean?) {
            helper?.let { helper ->
                helper.addOnClickListener(R.id.llExpandArea)
                item?.let { item ->
                    helper.getImageView(android.support.design.R.id.navigation_bar_item_icon_view).loadImage(item.icoUrl)
                    helper.setText(com.fn.sdk.R.id.tvTitle,item.name)
                    val ivMore = helper.getView<View>(R.id.ivStatus)
                    ivMore.isSelected=item.isExpand
                    val rv = helper.getView<RecyclerView>(R.id.subRecyclerView)
                    val questionAdapter = rv.adapter as QuestionAdapter
                    // The flag is set before setNewData, so the refresh that setNewData triggers
                    // reads getItemCount with the group's current state.
                    questionAdapter.isExpand = item.isExpand
                    questionAdapter?.setNewData(item?.childs)
                }
            }
        }
    }

    private class QuestionAdapter: BaseQuickAdapter<SysCommonQuestionTypeBean.SysCommonQuestion, BaseViewHolder>(R.layout.problem_item_body){

        var isExpand = false
            set(value) {
                field = value
            }

        // A collapsed group shows at most three questions
        override fun getItemCount(): Int {
            val count = super.getItemCount()
            // For example, a group of 5 questions shows 3 while collapsed and 5 once expanded,
            // while a group of 2 shows 2 either way.
            return if(isExpand) count else Math.min(count,3)
        }

        override fun convert(helper: BaseViewHolder?, item: SysCommonQuestionTypeBean.SysCommonQuestion?) {
            helper?.let{helper->
                helper.setText(R.id.tvContent,item?.text)

            }
        }
    }
}
