/*
 * Binds one list row to a GSYVideoPlayer. For each row it rebuilds a cover image and the player
 * options from a SysThzPeculiarBean, then applies them to the player inflated from the item
 * layout. The adapter calls onBind each time it converts a row, so one holder, its option builder
 * and its cover ImageView are reused across rows. Playback is muted inline and unmuted only while
 * full screen, through the shared GSYVideoManager instance, so the mute flag applies to all rows.
 */
package com.renlelia.liantao.module.classroom

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.home.SysThzPeculiarBean
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.quanetra.common.extension.loadImage
import java.util.HashMap

class RecyclerItemVideoHolder(view: View) : BaseViewHolder(view) {
    companion object {
        /**
         * Every row uses this same play tag, so rows differ only by the play position set in
         * onBind.
         */
        const val TAG = "RecyclerView2List"
    }
    private lateinit var gsyVideoPlayer:StandardGSYVideoPlayer

    /**
     * A single builder per holder; onBind calls every setter again before build applies them to
     * the player.
     */
    private val gsyVideoOptionBuilder: GSYVideoOptionBuilder = GSYVideoOptionBuilder()

    private val context = view.context
    /**
     * One cover view per holder, handed to the player as its thumbnail on each bind; it must be
     * detached from any earlier parent first.
     */
    private val imageView: ImageView = ImageView(view.context)
    /**
     * Assigned by SchoolVideoAdapter.convert right before each onBind call.
     */
    lateinit var recyclerBaseAdapter: SchoolVideoAdapter
    init {
        gsyVideoPlayer = getView<View>(R.id.video_item_player) as StandardGSYVideoPlayer
    }
    fun onBind(position: Int, videmoModel: SysThzPeculiarBean) {
        //增加封面
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.loadImage(videmoModel.picUrl)
        //防止错位，离开释放
        if (imageView.parent != null) {
            val vg = imageView.parent as ViewGroup
            vg.removeView(imageView)
        }
        // A null URL or title falls back to an empty string, so the builder always receives
        // non-null values.
        val url: String = videmoModel.mp4Url?:""
        val title: String = videmoModel.title?:""

        val mapHeadData= HashMap<String, String>()
        mapHeadData["ee"] = "33"
        gsyVideoOptionBuilder
            .setIsTouchWiget(false)
            .setThumbImageView(imageView)
            .setUrl(url )
            .setVideoTitle(title)
            .setCacheWithPlay(false)
            .setRotateViewAuto(true)
            .setLockLand(true)
            .setPlayTag(TAG)
            .setMapHeadData(mapHeadData)
            .setShowFullAnimation(true)
            .setNeedLockFull(true)
            .setPlayPosition(position)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any?) {
                    super.onPrepared(url, *objects)
                    // On prepare, only inline playback is muted; a player that is already full
                    // screen keeps its sound.
                    if (!gsyVideoPlayer.isIfCurrentIsFullscreen) {
                        //静音
                        GSYVideoManager.instance().isNeedMute = true
                    }
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any?) {
                    super.onQuitFullscreen(url, *objects)
                    // Leaving full screen restores the muted inline state for the shared manager.
                    GSYVideoManager.instance().isNeedMute = true
                }

                override fun onEnterFullscreen(url: String?, vararg objects: Any?) {
                    super.onEnterFullscreen(url, *objects)
                    //全屏不静音
                    GSYVideoManager.instance().isNeedMute = false
                    // The first callback argument is cast to String and shown as the title of the
                    // full-screen player.
                    gsyVideoPlayer.currentPlayer.titleTextView.text = objects[0] as String
                }
            })
            .build(gsyVideoPlayer)
        //调整UI
            gsyVideoPlayer.titleTextView.visibility = View.GONE
           gsyVideoPlayer.backButton.visibility = View.GONE

        //设置全屏按键功能
        gsyVideoPlayer.getFullscreenButton().setOnClickListener(View.OnClickListener {
          resolveFullBtn(gsyVideoPlayer)
        })
    }
    /**
     * 全屏
     */
    private fun resolveFullBtn(standardGSYVideoPlayer: StandardGSYVideoPlayer) {
        // Opens the player in window-level full screen from the holder's context, passing false
        // and true for the two flags.
        standardGSYVideoPlayer.startWindowFullscreen(context, false, true)
    }
}
