/*
 * Binds home-page task groups, giving each group its own nested list of tasks and handling taps on
 * those tasks. Each group row gets a child adapter when its view holder is created, chosen by the
 * group's type id: a four-column grid of sequential video tasks for type 4, and a standard task
 * list otherwise. convert then pushes the group's tasks into whichever child adapter is attached.
 * Task taps are routed by taskNum to screens, to the host callback, or into the video-ad chain. In
 * that chain, ad playback, result posting through the view models and a persisted per-user daily
 * view count work together to award tasks.
 */
package com.renlelia.liantao.module.home.adapter

import android.app.Activity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.task.TaskHomeBean.TaskGroupBean
import com.renlelia.liantao.business.util.ActivityHelper
import com.renlelia.liantao.business.util.DateUtil
import com.renlelia.liantao.business.util.initLayoutManager
import com.renlelia.liantao.module.THZApplication
import com.renlelia.liantao.module.UserManager
import com.renlelia.liantao.module.home.utils.AdvertUtil
import com.renlelia.liantao.module.home.viewmodel.Advert
import com.renlelia.liantao.module.home.viewmodel.AdvertViewModel
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel
import com.renlelia.liantao.module.home.viewmodel.TaskViewModel2
import com.quanetra.common.HostContext
import com.quanetra.common.utils.ViewUtil
import java.lang.ref.WeakReference
import java.util.Calendar
import com.renlelia.liantao.module.WebViewActivity

/**
 * The owner must set the view models and activityWeak before tasks are tapped, since every ad and
 * task call goes through them and quietly does nothing when they are null.
 */
class TopAdapter : BaseQuickAdapter<TaskGroupBean, BaseViewHolder>(R.layout.home_item_task_parent) {
    /**
     * Receives the taskNum of a task whose award is left to the host screen.
     */
    var callback: ((taskNum:String)->Unit)? = null
    /**
     * The JvmName renames the generated setter so it does not clash on the JVM with the explicit
     * setMViewModel function below; the same applies to the two task view model setters.
     */
    @set:JvmName("setMViewModel0")
    var mViewModel: AdvertViewModel?= null
    fun setMViewModel(v: AdvertViewModel?) { mViewModel = v }
    @set:JvmName("setTaskViewModel0")
    var taskViewModel: TaskViewModel? = null
    fun setTaskViewModel(v: TaskViewModel?) { taskViewModel = v }
    @set:JvmName("setTaskViewModel20")
    var taskViewModel2: TaskViewModel2? = null
    fun setTaskViewModel2(v: TaskViewModel2?) { taskViewModel2 = v }
    /**
     * Held weakly so the adapter does not keep the activity alive; once it is cleared, the
     * ad-loading branches do nothing.
     */
    var activityWeak: WeakReference<Activity>? = null

    override fun getItemViewType(position: Int): Int {
        // The group's taskType id becomes the view type, falling back to 0 when the item or its
        // type is missing; onCreateDefViewHolder treats only 4 specially.
        return getItem(position)?.taskType?.id ?: 0
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)
        if (viewType==4){
            val recyclerView = viewHolder.getView<RecyclerView>(R.id.subRecyclerView)
            val layoutManager = GridLayoutManager(mContext, 4)
            recyclerView.layoutManager = layoutManager
            val adapter = HomeTaskVideoAdapter()
            recyclerView.adapter = adapter
            //第6项占2格，其余占1格
            adapter.setSpanSizeLookup { gridLayoutManager, position -> if (position == 6) 2 else 1 }
            // Video tasks must be done in order, so a tap on position 3 is refused while the task
            // at position 2 is not complete; position 0 has no predecessor and is never blocked.
            adapter.setOnItemChildClickListener { childAdapter, view, position ->
                if (view.id == R.id.llClick) {
                    val bean:TaskGroupBean.TaskBean = childAdapter.getItem(position) as TaskGroupBean.TaskBean
                    if (position - 1 >= 0) {
                        val taskbean = childAdapter.getItem(position - 1) as TaskGroupBean.TaskBean
                        if (taskbean.isComplete() == false) {
                            ToastUtils.showShort("请按顺序完成任务哦！")
                            return@setOnItemChildClickListener
                        }
                    }
                    // Proceeds only when ViewUtil.isFastClick() returns true.
                    if(ViewUtil.isFastClick()){
                        onPerformTaskVideoNext(bean, recyclerView)
                    }
                }
            }
            // Refreshes the new child list once 600 ms have passed after creation; the non-video
            // branch does the same.
            recyclerView.postDelayed({ adapter.notifyDataSetChanged() }, 600)
        } else {
            val recyclerView = viewHolder.getView<RecyclerView>(R.id.subRecyclerView)
            recyclerView.initLayoutManager()
            val adapter = HomeTaskAdapter()
            recyclerView.adapter = adapter
            adapter.setOnItemChildClickListener { childAdapter, view, position ->
                if (view.id == R.id.tvClick) {
                    val data =childAdapter.getItem(position) as TaskGroupBean.TaskBean?
                    if(ViewUtil.isFastClick()){
                        // Tasks 1, 4, 7 and 8 open screens, and 7 and 8 do so only while the user
                        // still lacks verification or a linked WeChat account. Tasks 2, 3, 6 and 9
                        // are handed to callback, and 10 enters the video chain. Task 5, null data
                        // and unknown numbers do nothing.
                        when(data?.sysTask?.taskNum){
                            "1" ->{
                                if(data?.direction == "1"){ // 直接跳转
                                    // Opens the exchange page on the configured host, passing the
                                    // current user's mobile number and area code as query
                                    // parameters.
                                    ActivityHelper.startWebViewActivity(mContext, WebViewActivity.ACTION_URL, data.sysTask!!.name, null, "${HostContext.HTTP_HOST}/h5/app/pass/exchange?mobile=${UserManager.getUser()?.userBase?.mobile}&areaCode=${UserManager.getUser()?.userBase?.areaCode}", "#FF15151A", false)

                                }else{
                                    //“联淘优品”
                                    ActivityHelper.openViewGoodsActivity(view.context)
                                }
                            }
                            "4" -> {
                                //每日爆款
                                ActivityHelper.openEveryDayHotActivity(view.context)
                            }
                            "5" -> {
                                //每日签到
                            }
                            "7" ->{
                                //实名认证
                                if(UserManager.getUser()?.userBase?.isAuthBoolean != true){
                                    ActivityHelper.openAuthActivity(view.context)
                                }
                            }
                            "8" -> {
                                if(UserManager.getUser()?.userBase?.wxAccount.isNullOrEmpty()){
                                    //微信账户绑定
                                    ActivityHelper.openSecurityTeamActivity(view.context)
                                }
                            }
                            "2" -> callback?.invoke("2")
                            "3" -> callback?.invoke("3")
                            "6" -> callback?.invoke("6")
                            "9" -> callback?.invoke("9")
                            "10" -> onPerformTaskVideoNext(data, recyclerView)
                            else -> { }
                        }
                    }
                }
            }
            recyclerView.postDelayed({ adapter.notifyDataSetChanged() }, 600)
        }
        return viewHolder
    }

    override fun convert(helper: BaseViewHolder?, item: TaskGroupBean?) {
        if(null !=helper){
            helper.setText(com.fn.sdk.R.id.tvTitle, item?.taskType?.name)
            val isAuth = UserManager.getUser()?.userBase?.isAuthBoolean ?: false
            // The go-to-verification button is shown and made clickable only for unverified users
            // in groups whose type is "1"; the click is registered so this adapter's own
            // item-child listener receives it.
            if(!isAuth && item?.taskType?.type =="1"){
                helper.setText(R.id.tvMark, item?.taskType?.remark)
                helper.setGone(R.id.tvGotoAuth,true)
                helper.addOnClickListener(R.id.tvGotoAuth)

            }else{
                helper.setText(R.id.tvMark, item?.taskType?.remark)
                helper.setGone(R.id.tvGotoAuth,false)
            }
            val recyclerView = helper.getView<RecyclerView>(R.id.subRecyclerView)
            // The child adapter was fixed at view holder creation, so the type check selects which
            // one receives this group's type and task list.
            if (recyclerView.adapter is HomeTaskAdapter) {
                (recyclerView.adapter as HomeTaskAdapter).setTaskType(item?.taskType)
                (recyclerView.adapter as HomeTaskAdapter).setNewData(item?.taskList)
            } else if (recyclerView.adapter is HomeTaskVideoAdapter) {
                (recyclerView.adapter as HomeTaskVideoAdapter).setTaskType(item?.taskType)
                (recyclerView.adapter as HomeTaskVideoAdapter).setNewData(item?.taskList)
            }
        }
    }

    fun onDestroy() {
        AdvertUtil.ydVideo?.let { it.get() }
    }

    /**
     * 执行任务视频，广告关闭后按顺序调度下一段任务视频
     *
     * taskBean : 当前任务信息
     * recyclerView：任务列表
     *
     */
    private fun onPerformTaskVideo(taskBean: TaskGroupBean.TaskBean, recyclerView: RecyclerView) {
        // Reports the task to taskViewModel using its sortNum as a string, its id and its taskNum.
        // On success, an Advert carrying the result is posted, and its close action continues the
        // chain; on failure, an Advert carrying only the error message is posted.
        taskViewModel?.performTaskVideo(taskBean.sortNum.toString(), taskBean.taskId, taskBean.sysTask.taskNum,{ res ->
            mViewModel?.result?.postValue(Advert(taskBean = res, closeAction = {
                val adapter = (recyclerView.adapter as HomeTaskVideoAdapter)
                var nextIndex = (taskBean?.sortNum ?: -1)
                if (nextIndex >= adapter.itemCount){
                    nextIndex = -1
                }
                if (nextIndex >= 0 && nextIndex < adapter.itemCount) {
                    val item = adapter.getItem(nextIndex)
                    onPerformTaskVideoNext(item, recyclerView)
                }
            }))

        },
            { it -> mViewModel?.result?.postValue(Advert(errorMsg = it)) })
    }


    /**
     * 根据任务类型调度播放下一段任务视频
     *
     * nextTaskBean : 即将执行的任务信息
     * recyclerView：任务列表
     *
     */
    internal fun onPerformTaskVideoNext(nextTaskBean: TaskGroupBean.TaskBean?, recyclerView: RecyclerView){
        // A null task is ignored.
        if (nextTaskBean != null) {
            // 特权用户直接发放任务，不用观看视频
            if (isPrivilegedUser()){
                // Privileged users skip ads entirely: a discover-video task is handed straight to
                // callback, and any other task is reported at once.
                if ("10" == nextTaskBean.sysTask?.taskNum) {
                    callback?.invoke(nextTaskBean.sysTask!!.taskNum)
                }
                else {
                    onPerformTaskVideo(nextTaskBean, recyclerView)
                }
            }
            else {
                // 如果是“发现视频播放”，观看后发放任务，其它是观看完成后继续发放下一个任务
                if("10" == nextTaskBean.sysTask?.taskNum) {
                    // The first lambda posts a progress tip. With maxCount 3 and count 1, it says
                    // one video is watched and two remain; once the count reaches the maximum, it
                    // says the task is complete.
                    activityWeak?.get()?.let { ac ->
                        AdvertUtil.loadDiscoverVideoAd(ac, nextTaskBean,{
                            val bean = topDateTimeBean
                            val txt = if(bean.maxCount  > bean.count){
                                "您已看完${bean.count}个视频，再看${bean.maxCount - bean.count}个后完成任务"
                            }else{
                                "任务已完成！"
                            }
                            taskViewModel2?.tipsEvent?.postValue(TaskViewModel2.TipsEvent(txt))

                        },{
                            // Each read builds a fresh bean from storage, so the increment lasts
                            // only because it is saved under the per-user key before the list is
                            // refreshed.
                            val bean = topDateTimeBean
                            // With maxCount 3, the first two closes raise count to 1 and 2. The
                            // third close raises count to 3 and fires the callback.
                            if(bean.count < bean.maxCount){
                                bean.count++

                                SPUtils.getInstance().put(topDateTime, Gson().toJson(bean))
                                recyclerView.adapter?.notifyDataSetChanged()
                                if (bean.count >= bean.maxCount) {
                                    callback?.invoke(nextTaskBean.sysTask!!.taskNum)
                                }
                            }
                        }
                    )}
                }
                // 其它视频播放发放完成后的任务
                else {
                    // Any other video task is reported only when the ad's second lambda runs,
                    // which then continues through onPerformTaskVideo.
                    activityWeak?.get()?.let { ac ->
                        AdvertUtil.loadDiscoverVideoAd(ac, nextTaskBean, null,
                        {
                            onPerformTaskVideo(nextTaskBean, recyclerView)
                        }
                    )}
                }
            }
        }
    }


    companion object {
        /**
         * The storage key is per user; with no user, string concatenation appends "null".
         */
        val topDateTime: String get(){
            return "TOP_DATE_TIME" + UserManager.getUser()?.userBase?.userId
        }

        /**
         * Returns a new copy on every call, built from stored JSON or from a blank bean when
         * nothing is stored. Its count is reset to 0 when the stored date differs from today's
         * key, and that reset is saved only by a later put.
         */
        val topDateTimeBean:TopDateTimeBean get(){
            val json = SPUtils.getInstance().getString(topDateTime)
            val bean = if(json.isNullOrBlank()){
                TopDateTimeBean("", 0)
            }else{
                Gson().fromJson<TopDateTimeBean>(json, TopDateTimeBean::class.java)
            }
            val instance = Calendar.getInstance()
            // Builds the day key from the one-based month and the day of month plus one, so March
            // 5 gives "3-6".
            val date = "${instance[Calendar.MONTH] + 1}-${instance[Calendar.DATE] + 1}"
            if(date !=bean.date){
                bean.date = date
                bean.count = 0
            }

            return bean
        }

        /**
         * maxCount defaults to 3 video views per day.
         */
        data class TopDateTimeBean(var date:String, var count:Int, var maxCount:Int = 3)
    }

    /**
     * 判断用户是否是特权用户
     */
    private fun isPrivilegedUser():Boolean {
        // True only when the application's privilege record exists, its clear-task-ad flag is "1",
        // and DateUtil.compareDate of today's date against the expiry time returns 1; any other
        // result is false.
        val userLtcPrivileged = THZApplication.instance?.getUserLtcPrivileged()
        if (userLtcPrivileged != null) {
            if ("1" == userLtcPrivileged!!.getClearTaskAd()) {
                if (DateUtil.compareDate(DateUtil.getCurDateStr(), userLtcPrivileged!!.getExpireTime()) == 1) {
                    // 生效
                    return true
                }
            }
        }
        return false
    }
}
