/*
 * Runs after the delete confirmation. It removes the spec from the activity's mSpecList and its
 * view from llSpecContainer, then relabels the remaining spec titles.
 */
package com.renlelia.liantao.module.store2.activity

import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import com.renlelia.liantao.R

class SpecDeleteAction(private val listener: SpecDeleteClickListener) : () -> Unit {

    override fun invoke() {
        listener.activity.mSpecList.remove(listener.specItem)
        // Both removals must happen before the renumbering, because the loop assumes the n-th list
        // entry matches the n-th child of llSpecContainer.
        listener.activity.findViewById<LinearLayout>(R.id.llSpecContainer).removeView(listener.specView)
        // Renumber the remaining spec titles
        listener.activity.mSpecList.forEachIndexed { index, streetItemSpecRequest ->
            listener.activity.findViewById<LinearLayout>(R.id.llSpecContainer)
                .getChildAt(index)
                .findViewById<TextView>(R.id.tvSpecText).text = "规格${index+1}"
        }
        Log.e("TAG", "mSpecList.size:${listener.activity.mSpecList.size}")
    }
}
