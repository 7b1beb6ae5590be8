/*
 * Shows a grid of image paths with an optional leading "add" tile. When mIsCanEdit is true,
 * position 0 is the add tile and each later position maps to data[position - 1]; otherwise
 * positions map straight onto data. Every bound cell gets a height derived from the grid's width.
 * Add and delete taps are forwarded through onAddListener and onDeleteListener, and the delete
 * callback receives the index into data rather than the adapter position. Changing mIsCanEdit
 * shifts the count and type of every position, so the list needs a data-set-changed notification
 * afterwards.
 */
package com.renlelia.liantao.module.store2.adapter

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.renlelia.liantao.R
import com.quanetra.common.extension.loadImage
import com.quanetra.common.extension.setVisibleOrGone
import kotlinx.android.synthetic.main.item_image_content.view.*
import kotlinx.android.synthetic.main.layout_image_add.view.*

class AddImageAdapter(val data: MutableList<String>, private val mGridLayoutManager : GridLayoutManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Renaming the generated setter keeps it from clashing on the JVM with the explicit
    // setOnAddListener below; the same applies to the other two renamed setters.
    @set:JvmName("setOnAddListener0")
    var onAddListener : (()->Unit)? = null
    fun setOnAddListener(v: (()->Unit)?) { onAddListener = v }
    @set:JvmName("setOnDeleteListener0")
    var onDeleteListener : ((Int)->Unit)? = null
    fun setOnDeleteListener(v: ((Int)->Unit)?) { onDeleteListener = v }

    val TYPE_ADD = 1
    val TYPE_IMAGE = 2

    @set:JvmName("setMIsCanEdit0")
    var mIsCanEdit: Boolean = true
    fun setMIsCanEdit(v: Boolean) { mIsCanEdit = v }

    override fun getItemViewType(position: Int): Int {
        // Only position 0, and only in edit mode, is the add tile, so a non-editable list has no
        // add cell at all.
        return if (mIsCanEdit && position == 0) TYPE_ADD  else TYPE_IMAGE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            AddHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_image_add, parent, false)
            )
        } else {
            ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_image_content, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val params = holder.itemView.layoutParams
        // Sets the height to one column's width so cells come out square, for example a width of
        // 1080 with 3 spans gives a height of 360; before the grid has been laid out its width is
        // 0, and so is the height.
        params.height = mGridLayoutManager.width / mGridLayoutManager.spanCount

        holder.itemView.layoutParams = params

        if (holder.itemViewType == TYPE_IMAGE) {
            // In edit mode the add tile takes position 0, so position 3 shows data[2].
            val path = if (mIsCanEdit) data[position - 1] else data[position]
            holder.itemView.run {
                val pos = if (mIsCanEdit) position - 1 else position

                imageView.loadImage(path)
                // The index is captured when the cell is bound, and that captured value is what
                // the delete listener receives.
                delete.setOnClickListener { onDeleteListener?.invoke(pos) }
                delete.setVisibleOrGone(mIsCanEdit)
            }
        } else if (holder.itemViewType == TYPE_ADD) {
            holder.itemView.run {
                addImgLayout.setOnClickListener {
                    onAddListener?.invoke()
                }
            }
        }
    }

    // In edit mode the count is one more than the data, to make room for the add tile.
    override fun getItemCount() = if (mIsCanEdit) data.size + 1 else data.size

    class AddHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
