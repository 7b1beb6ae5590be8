/*
 * Adds a single image slot to a store-editing form, holding the current image URL and switching
 * between an empty, tappable state and a filled state with an option area. Taps on the image area
 * or the re-upload text ask the host through onOpenAlbum, passing mRequestCode. The host then
 * calls uploadFileSuccess or loadImageViewFromDetail, and the delete text resets the slot.
 */
package com.renlelia.liantao.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.renlelia.liantao.R
import com.quanetra.common.extension.loadImageRound
import com.quanetra.common.extension.setVisibleOrGone

class EditStoreImageLinearLayout : LinearLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_store_img_ll, this)

        // With no callback set, taps do nothing; if no request code was set, the host receives -1.
        findViewById<LinearLayout>(R.id.llImageView).setOnClickListener {
            onOpenAlbum?.invoke(mRequestCode)
        }
        findViewById<TextView>(R.id.tvImageReUp).setOnClickListener {
            onOpenAlbum?.invoke(mRequestCode)
        }

        // Re-enabling the image area lets a tap open the album again, and resource 0 clears the
        // shown image.
        findViewById<TextView>(R.id.tvDeleteImage).setOnClickListener {
            val imageLl = findViewById<LinearLayout>(R.id.llImageView)
            imageLl.isEnabled = true
            mImageUrl = null
            findViewById<ImageView>(R.id.ivImageContent).setImageResource(0)
            findViewById<LinearLayout>(R.id.llImageOption)?.setVisibleOrGone(false)
        }
    }

    var mImageUrl: String? = null
    /**
     * The JVM name is changed so this generated setter does not clash with the explicit setter
     * below, which has the same signature.
     */
    @set:JvmName("setOnOpenAlbum0")
    var onOpenAlbum: ((requestCode: Int) -> Unit)? = null
    fun setOnOpenAlbum(v: ((requestCode: Int) -> Unit)?) { onOpenAlbum = v }
    @set:JvmName("setMRequestCode0")
    var mRequestCode: Int = -1
    fun setMRequestCode(v: Int) { mRequestCode = v }

    /**
     * Unlike uploadFileSuccess, this leaves the enabled state and the option area unchanged.
     */
    fun loadImageViewFromDetail(imgUrl: String?) {
        mImageUrl = imgUrl
        findViewById<ImageView>(R.id.ivImageContent)?.loadImageRound(mImageUrl, 6f, 0, 0)
    }

    /**
     * Disabling the image area stops taps on the filled image from opening the album.
     */
    fun uploadFileSuccess(imgUrl: String) {
        val imageLl = findViewById<LinearLayout>(R.id.llImageView)
        imageLl.isEnabled = false
        mImageUrl = imgUrl
        findViewById<ImageView>(R.id.ivImageContent)?.loadImageRound(mImageUrl, 6f, 0, 0)
        findViewById<LinearLayout>(R.id.llImageOption)?.setVisibleOrGone(true)
    }

    fun setDelAreaCanVisible(canVisible: Boolean) {
        findViewById<LinearLayout>(R.id.llImageOption)?.setVisibleOrGone(canVisible)
    }

    fun setEnableCanUp(canUp: Boolean) {
        findViewById<LinearLayout>(R.id.llImageView)?.run {
            isEnabled = canUp
        }
    }
}
