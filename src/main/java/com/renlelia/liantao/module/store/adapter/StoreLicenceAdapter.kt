/*
 * Shows licence options as a single-choice list, where each row shows its title, its content and a
 * selected indicator taken from isSelect. Tapping a row clears isSelect on every bean in the list,
 * sets it on the tapped bean, redraws all rows and then calls onSelectListener. Selection lives in
 * the beans themselves, so the list passed in carries the current choice.
 */
package com.renlelia.liantao.module.store.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.renlelia.liantao.R
import com.renlelia.liantao.business.model.store.StoreLicenceBean

class StoreLicenceAdapter(
        val list: List<StoreLicenceBean>
) : RecyclerView.Adapter<StoreLicenceAdapter.ViewHolder>() {
    /**
     * Renaming the generated setter avoids a JVM signature clash with the explicit
     * setOnSelectListener below.
     */
    @set:JvmName("setOnSelectListener0")
    var onSelectListener:((StoreLicenceBean)->Unit)? = null
    fun setOnSelectListener(v: ((StoreLicenceBean)->Unit)?) { onSelectListener = v }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_store_licence, parent, false))


    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder.itemView){
            val itemBean = list[position]
            findViewById<TextView>(R.id.tvLicenceName).text = itemBean.title
            findViewById<TextView>(R.id.tvLicenceDes).text = itemBean.content
            // isSelect is nullable, and null counts as not selected.
            findViewById<ImageView>(R.id.ivSelect).isSelected = itemBean.isSelect == true
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    list.forEach { item -> item.isSelect=false }
                    itemBean.isSelect =true
                    // A full refresh is needed so the previously selected row also redraws without
                    // its indicator.
                    notifyDataSetChanged()
                    onSelectListener?.invoke(itemBean)
                }
            })
        }
    }


    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView)
}
